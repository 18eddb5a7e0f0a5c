/*
 * Runs a per-dialog step when a dialog is shown, with the type choosing which of seven static
 * handlers receives the shown DialogInterface. The listener keeps no reference to any dialog, so
 * each handler works only from that argument.
 */
package id.garnotor.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    // Selects which handler onShow dispatches to.
    public final int type;
    public DialogShowListener(int type) {
        this.type = type;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        switch (type) {
            case 0:
                AddOnDialog.onSheetShown(dialogInterface);
                break;
            case 1:
                BottomDialog.onSheetShown(dialogInterface);
                break;
            case 2:
                BottomProductDialog.expandSheet(dialogInterface);
                break;
            case 3:
                DetailFoodDialog.expandSheet(dialogInterface);
                break;
            case 4:
                DetailSendDialog.expandSheet(dialogInterface);
                break;
            case 5:
                PaymentDialog.expandBottomSheet(dialogInterface);
                break;
            // Default takes 6 and every other value, so RangeDateDialog's handler runs for any
            // type that is not 0 to 5.
            default:
                RangeDateDialog.onDialogShow(dialogInterface);
        }
    }
}
