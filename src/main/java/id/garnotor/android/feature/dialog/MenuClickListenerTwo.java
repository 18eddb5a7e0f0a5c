/*
 * Routes a click to one of two MenuDialog handlers that take only the view. Type 0 picks
 * doNothingSix; any other value picks doNothingFour.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class MenuClickListenerTwo implements View.OnClickListener {

    // Selects which handler onClick dispatches to.
    public final int type;

    public MenuClickListenerTwo( int type) {
        this.type = type;

    }


    @Override
    public final void onClick(View view) {
        switch (type){
            case 0: MenuDialog.doNothingSix(view); break;
            default: MenuDialog.doNothingFour(view); break;
        }
    }

}
