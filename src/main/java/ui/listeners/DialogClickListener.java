/*
 * Forwards a dialog button click, with the dialog and the button index, to a static handler on the
 * object held in target, chosen by kind.
 */
package ui.listeners;

import android.content.DialogInterface;

import id.garnotor.android.feature.chat.chatUser.DetailActivity;
import id.garnotor.android.feature.choosephotohelper.ChoosePhotoHelper;
import id.garnotor.android.feature.food.main.OrderActivity;
import id.garnotor.android.feature.incomeOrder.IncomeOrderActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface di, int i) {
        // Kind 0 goes to DetailActivity, 1 to ChoosePhotoHelper, 2 to OrderActivity, and all
        // others to IncomeOrderActivity. target must match the class cast in that branch, or the
        // click throws ClassCastException.
        switch (kind) {
            case 0:
                DetailActivity.onDialogClick((DetailActivity) target, di, i);
                break;
            case 1:
                ChoosePhotoHelper.onDialogClick((ChoosePhotoHelper) target, di, i);
                break;
            case 2:
                OrderActivity.onSuccessDialogClick((OrderActivity) target, di, i);
                break;
            default:
                IncomeOrderActivity.onDialogClick((IncomeOrderActivity) target, di, i);
                break;
        }
    }
}
