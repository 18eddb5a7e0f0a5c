/*
 * Routes a click to a finish or confirm handler on the item adapter of DetailBookDialog,
 * DetailFoodDialog or DetailSendDialog, chosen by type. Each handler receives the stored fragment,
 * cast to that dialog, along with the stored book and the view.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogFragmentClickListenerTwo implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    public final Book book;


    public DialogFragmentClickListenerTwo(BottomSheetDialogFragment fragment, Book book, int type) {
        this.type = type;
        this.fragment = fragment;
        this.book = book;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailBookDialog.ItemAdapter.showFinishDialog((DetailBookDialog)this.fragment,this.book,view); break;
            case 1: DetailFoodDialog.ItemAdapter.onConfirmClick((DetailFoodDialog)this.fragment,this.book,view); break;
            // Type 2 and every value outside 0 and 1 reach DetailSendDialog, so the fragment must
            // then be a DetailSendDialog.
            default: DetailSendDialog.ItemAdapter.finishClicked((DetailSendDialog)this.fragment,this.book,view); break;

        }

    }
}
