/*
 * Routes a click to DetailBookDialog's or DetailSendDialog's adapter, or to a PlacesDialog row,
 * chosen by type. The stored fragment and item are cast to the types the chosen handler takes.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogFragmentClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    /**
     * Item holds a Book for types 0 and 1. For any other type it holds a PlacesDialog.ViewHolder.
     */
    public final Object item;

    public DialogFragmentClickListener(BottomSheetDialogFragment fragment, Object item, int type) {
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailBookDialog.ItemAdapter.showConfirmDialog((DetailBookDialog)this.fragment,(Book) this.item,view); break;
            case 1: DetailSendDialog.ItemAdapter.confirmClicked((DetailSendDialog)this.fragment,(Book) this.item,view); break;
            // Every type other than 0 and 1 reaches PlacesDialog, so the fragment must then be a
            // PlacesDialog.
            default: PlacesDialog.ViewHolder.onItemClick((PlacesDialog)this.fragment,(PlacesDialog.ViewHolder)this.item,view); break;
        }
    }

}
