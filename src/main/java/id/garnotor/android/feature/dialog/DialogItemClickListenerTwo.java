/*
 * Routes a DialogInterface button click to a confirm step on the item adapter of DetailBookDialog,
 * DetailFoodDialog or DetailSendDialog, chosen by type. Each handler receives the fragment cast to
 * that dialog, the stored book, the dialog and the which code.
 */
package id.garnotor.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogItemClickListenerTwo implements DialogInterface.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final Book book;

    public DialogItemClickListenerTwo(BottomSheetDialogFragment fragment, Book book, int type) {
        this.type = type;
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type){
            case 0: DetailBookDialog.ItemAdapter.confirmInvoice((DetailBookDialog)this.fragment,this.book,dialog,which); break;
            case 1: DetailFoodDialog.ItemAdapter.onFinishConfirmed((DetailFoodDialog)this.fragment,this.book,dialog,which); break;
            // Type 2 and every other value outside 0 and 1 come here, which needs a
            // DetailSendDialog fragment.
            default: DetailSendDialog.ItemAdapter.sendConfirmed((DetailSendDialog)this.fragment,this.book,dialog,which);break;
        }
    }
}
