/*
 * Sends a view click to one of two static DetailActivity handlers, passing the bound activity and
 * the clicked view: kind 0 calls onPrimaryClick, and any other kind calls onSecondaryClick.
 */
package ui.listeners;

import android.view.View;

import id.garnotor.android.feature.chat.chatUser.DetailActivity;

public final class DetailClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailActivity activity;

    public DetailClickListener(DetailActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                DetailActivity.onPrimaryClick(activity, view);
                break;
            default:
                DetailActivity.onSecondaryClick(activity, view);
                break;
        }
    }
}
