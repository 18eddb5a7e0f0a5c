/*
 * Routes a click to one of two static DetailActivity handlers, picked by the type fixed at
 * construction. Each handler receives the stored activity and the clicked view.
 */
package id.garnotor.android.feature.book.detail;

import android.view.View;

public final class DetailSecondClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailActivity activity;

    public DetailSecondClickListener(DetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailActivity.submitNextSend(this.activity,view); break;
            // Any type other than 0, including negatives, reaches callDriver.
            default: DetailActivity.callDriver(this.activity,view); break;
        }
    }
}
