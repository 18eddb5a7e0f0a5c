/*
 * Runs one of three static show handlers when a dialog appears, chosen by type. The handler
 * receives only the shown DialogInterface.
 */
package id.garnotor.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowListenerThree implements DialogInterface.OnShowListener {
    // Selects which handler onShow dispatches to.
    public final int type;

    public DialogShowListenerThree(int type) {
        this.type = type;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        switch (this.type){
            case 0: CartCountDialog.onDialogShow(dialogInterface); break;
            case 1: NoteDialog.onDialogShow(dialogInterface); break;
            // Type 2 and any value other than 0 and 1 reach TransactionDialog.
            default: TransactionDialog.onDialogShown(dialogInterface); break;
        }
    }
}
