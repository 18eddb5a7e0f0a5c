/*
 * Routes a click to one of two static MenuDialog handlers, passing the stored dialog and the view.
 * Type 0 opens the QR code; any other value calls dismissOnClick.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class MenuDialogClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final MenuDialog dialog;

    public MenuDialogClickListener(MenuDialog dialog,int type) {
        this.type = type;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0: MenuDialog.openQrCode(this.dialog,view); break;
            default: MenuDialog.dismissOnClick(this.dialog,view);break;
        }
    }


}
