/*
 * Runs one of nine static show handlers on dialog classes when a dialog appears. The type picks
 * the handler, and it receives only the shown DialogInterface.
 */
package id.garnotor.android.feature.dialog;

import android.content.DialogInterface;

public final class DialogShowListenerTwo implements DialogInterface.OnShowListener {
    // Selects which handler onShow dispatches to.
    public final int type;
    public DialogShowListenerTwo(int type) {
        this.type = type;
    }

    @Override
    public final void onShow(final DialogInterface dialogInterface) {
        switch (this.type){
            case 0: BottomDialogTwo.expandSheet(dialogInterface); break;
            case 1: BottomProductFoodDialog.onDialogShow(dialogInterface); break;
            case 2: DetailBookDialog.expandSheet(dialogInterface); break;
            case 3: DetailProduct.expandBottomSheet(dialogInterface); break;
            case 4: MenuDialog.expandBottomSheet(dialogInterface); break;
            case 5: PlacesDialog.onDialogShow(dialogInterface); break;
            case 6: QrDialog.expandBottomSheet(dialogInterface); break;
            case 7: SingleDateDialog.onDialogShow(dialogInterface); break;
            // Type 8 and every other value outside 0 to 7 reach SingleDateDialogTwo's handler.
            default: SingleDateDialogTwo.onDialogShow(dialogInterface); break;
        }
    }
}
