/*
 * Routes a click to one of two static DetailActivity handlers, chosen by the construction-time
 * type. Each handler receives the stored activity and the clicked view.
 */
package id.garnotor.android.feature.book.detail;

import android.view.View;

public final class DetailThirdClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailActivity activity;

    public DetailThirdClickListener(DetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailActivity.chatDriver(this.activity,view); break;
            // Every type except 0 lands here and calls callUser.
            default:DetailActivity.callUser(this.activity,view); break;
        }
    }

}
