/*
 * Routes a view click to a handler on one of six bottom-sheet dialogs, chosen by type. The stored
 * fragment is cast to that dialog, and the stored item is cast to whatever the handler takes.
 */
package id.garnotor.android.feature.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import id.garnotor.android.models.book.Book;

public final class DialogClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final BottomSheetDialogFragment fragment;
    /**
     * For cases 0 to 4, item is the row ViewHolder of the matching dialog; for the default it is a
     * Book. Its meaning therefore depends entirely on type.
     */
    public final Object item;

    public DialogClickListener(BottomSheetDialogFragment fragment, Object item, int type) {
        this.type = type;
        this.fragment = fragment;
        this.item = item;
    }


    @Override
    public final void onClick(View view) {

        switch (this.type){
            case 0: AddOnDialog.ViewHolder.onWrapperClick((AddOnDialog) this.fragment, (AddOnDialog.ViewHolder) this.item,view); break;
            case 1: BottomDialog.ViewHolder.onItemClick((BottomDialog)this.fragment,(BottomDialog.ViewHolder)this.item,view); break;
            case 2: BottomDialogTwo.ViewHolder.onItemClick((BottomDialogTwo)this.fragment,(BottomDialogTwo.ViewHolder)this.item,view); break;
            case 3: BottomProductDialog.ViewHolder.onItemClick((BottomProductDialog)this.fragment, (BottomProductDialog.ViewHolder)this.item,view); break;
            case 4: BottomProductFoodDialog.ViewHolder.onItemClick((BottomProductFoodDialog)this.fragment, (BottomProductFoodDialog.ViewHolder)this.item,view); break;
            // The default handler sits in DetailFoodDialog.ItemAdapter and takes a Book rather
            // than a holder. Every type above 4, and any negative type, lands here.
            default: DetailFoodDialog.ItemAdapter.onFinishClick((DetailFoodDialog)this.fragment,(Book)this.item,view); break;
        }

    }

}
