/*
 * Routes a DialogInterface button click to a finish step on DetailBookDialog's adapter for type 0,
 * or on DetailSendDialog's adapter for any other type. The handler receives the stored book, the
 * dialog and the which code.
 */
package id.garnotor.android.feature.dialog;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogItemClickListener implements DialogInterface.OnClickListener {

    // Selects which handler onClick dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final Book book;

    public DialogItemClickListener(BottomSheetDialogFragment fragment, Book book, int type) {
        this.type = type;
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type){
            // The fragment must be a DetailBookDialog here, or the cast throws before
            // finishInvoice runs.
            case 0: DetailBookDialog.ItemAdapter.finishInvoice((DetailBookDialog)this.fragment, this.book,dialog, which); break;
            default: DetailSendDialog.ItemAdapter.finishConfirmed((DetailSendDialog)this.fragment, this.book,dialog, which); break;
        }
    }
}
