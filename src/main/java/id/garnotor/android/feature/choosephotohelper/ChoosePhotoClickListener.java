/*
 * Routes a dialog click, with its DialogInterface and which index, to ChoosePhotoHelperAll when
 * type is 0 or to PaxActivity for any other type. The stored target is cast to match the chosen
 * handler.
 */
package id.garnotor.android.feature.choosephotohelper;

import android.content.DialogInterface;

import id.garnotor.android.feature.dataOrder.list.PaxActivity;

public final class ChoosePhotoClickListener implements DialogInterface.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final Object target;

    /**
     * The target must be a ChoosePhotoHelperAll for type 0 and a PaxActivity otherwise, or the
     * cast in onClick throws.
     */
    public ChoosePhotoClickListener(Object o, int type) {
        this.type = type;
        target = o;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type){
            case 0: ChoosePhotoHelperAll.onOptionClick((ChoosePhotoHelperAll)this.target,dialog, which); break;
            default: PaxActivity.onStartDrivingConfirmed((PaxActivity)this.target,dialog, which); break;
        }
    }
}
