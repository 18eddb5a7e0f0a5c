/*
 * Routes a click to one of two DetailFoodDialog.ItemAdapter handlers, passing the stored holder,
 * the dialog and the clicked view. Type 0 picks the voucher handler, and any other value picks
 * onSendFoodClick.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class DetailFoodClickListener implements View.OnClickListener {

    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailFoodDialog.ViewHolder holder;
    public final DetailFoodDialog dialog;


    public DetailFoodClickListener(DetailFoodDialog.ViewHolder holder, DetailFoodDialog dialog, int type) {
        this.type = type;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailFoodDialog.ItemAdapter.onSubmitVoucherClick(this.holder,this.dialog,view); break;
            default: DetailFoodDialog.ItemAdapter.onSendFoodClick(this.holder,this.dialog,view); break;
        }
    }
}
