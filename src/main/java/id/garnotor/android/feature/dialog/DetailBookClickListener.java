/*
 * Routes a click to the voucher or the order handler of DetailBookDialog.ItemAdapter, passing the
 * stored holder and dialog together with the view. Type 0 picks the voucher handler; any other
 * value picks submitOrder.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class DetailBookClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailBookDialog.ViewHolder holder;
    public final DetailBookDialog dialog;

    public DetailBookClickListener(DetailBookDialog.ViewHolder holder, DetailBookDialog dialog, int type) {
        this.type = type;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailBookDialog.ItemAdapter.submitVoucher(this.holder,this.dialog,view); break;
            default: DetailBookDialog.ItemAdapter.submitOrder(this.holder,this.dialog,view); break;
        }
    }
}
