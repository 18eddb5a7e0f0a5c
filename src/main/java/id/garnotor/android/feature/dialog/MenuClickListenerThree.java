/*
 * Routes a click to one of four static handlers that receive only the view. Types 0 to 2 pick
 * MenuDialog handlers, and every other value picks TransactionDialog.onSpendClicked.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class MenuClickListenerThree implements View.OnClickListener {

    // Selects which handler onClick dispatches to.
    public final int type;

    public MenuClickListenerThree( int type) {
        this.type = type;

    }


    @Override
    public final void onClick(View view) {

        switch (type){
            case 0: MenuDialog.doNothingOne(view); break;
            case 1: MenuDialog.doNothingThree(view); break;
            case 2: MenuDialog.doNothingFive(view); break;
            default: TransactionDialog.onSpendClicked(view); break;
        }

    }
}
