/*
 * Routes a click to one of three static DetailActivity handlers, picked by the type given at
 * construction. Each handler receives the stored activity and the clicked view.
 */
package id.garnotor.android.feature.book.detail;

import android.view.View;

public final class DetailFirstClickListener implements View.OnClickListener {
    // Selects which handler onClick dispatches to.
    public final int type;
    public final DetailActivity activity;

    public DetailFirstClickListener(DetailActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type){
            case 0: DetailActivity.submitNextOrder(this.activity,view); break;
            case 1: DetailActivity.chatUser(this.activity,view); break;
            // Type 2 and every value other than 0 and 1 reach the track handler.
            default: DetailActivity.onTrackClick(this.activity,view); break;

        }
    }
}
