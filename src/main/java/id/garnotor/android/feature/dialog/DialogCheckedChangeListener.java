/*
 * Routes a radio-group selection change to the payment handler of either DetailBookDialog's or
 * DetailSendDialog's item adapter. The stored fragment, text, holder and book are passed through
 * along with the group and the checked id. Before the call, the fragment and holder are cast to
 * the dialog and ViewHolder types of the chosen case.
 */
package id.garnotor.android.feature.dialog;

import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    // Selects which handler onCheckedChanged dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final String text;
    public final RecyclerView.ViewHolder holder;
    public final Book book;

    /**
     * For type 0 the fragment and holder must be a DetailBookDialog and its ViewHolder. For any
     * other type they must be a DetailSendDialog and its ViewHolder, or the casts throw.
     */
    public DialogCheckedChangeListener(BottomSheetDialogFragment fragment, String text, RecyclerView.ViewHolder holder, Book book, int type) {
        this.type = type;
        this.fragment = fragment;
        this.text = text;
        this.holder = holder;
        this.book = book;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (this.type){
            case 0: DetailBookDialog.ItemAdapter.onPaymentChecked((DetailBookDialog)this.fragment, this.text,(DetailBookDialog.ViewHolder)this.holder, this.book,group,checkedId); break;
            default: DetailSendDialog.ItemAdapter.onPaymentChecked((DetailSendDialog)this.fragment, this.text,(DetailSendDialog.ViewHolder)this.holder, this.book,group,checkedId);break;
        }
    }
}
