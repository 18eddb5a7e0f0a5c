/*
 * Routes a click to one of three static handlers that take only the view, chosen by type. Two are
 * on MenuDialog; any other value goes to TransactionDialog.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class MenuClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;

    public MenuClickListener( int type) {
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0: MenuDialog.doNothingSeven(view); break;
            case 1: MenuDialog.doNothingTwo(view); break;
            default: TransactionDialog.onHistoryClicked(view); break;
        }
    }

}
