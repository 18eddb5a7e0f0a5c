/*
 * Routes a click to one of two DetailSendDialog.ItemAdapter handlers, passing the stored holder
 * and dialog with the view. Type 0 sends with a voucher; every other value calls sendClicked.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

public final class DetailSendClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailSendDialog.ViewHolder holder;
    public final DetailSendDialog dialog;

    public DetailSendClickListener(DetailSendDialog.ViewHolder holder, DetailSendDialog dialog,int type) {
        this.type = type;
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailSendDialog.ItemAdapter.sendWithVoucher(this.holder,this.dialog,view); break;
            default: DetailSendDialog.ItemAdapter.sendClicked(holder,this.dialog,view); break;
        }
    }

}
