/*
 * Mutable pair of a Fragment and its tab title. Both start null, so each must be set through its
 * setter before it is read.
 */
package id.garnotor.android.models;

import androidx.fragment.app.Fragment;

/**
 * One page of a tabbed history screen: the fragment shown and its tab title.
 */
public class TabModel {

    private Fragment fragment;
    private String title;

    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
