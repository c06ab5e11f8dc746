/*
 * Backs a pager with a fixed list of fragments: the page count is the list size and each position
 * returns the fragment stored at that index.
 */
package com.sollanex.tkb.ui.activity.card.topup.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class NavigationPagerAdapter <T extends Fragment> extends FragmentPagerAdapter {

    List<T> fragments;

    public NavigationPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
