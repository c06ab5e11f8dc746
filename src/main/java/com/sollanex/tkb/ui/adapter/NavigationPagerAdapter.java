/*
 * Pages through a fixed list of fragments held by reference. `FragmentPagerAdapter` asks `getItem`
 * only for positions it has no fragment for yet. It keeps that fragment attached afterwards, so
 * later changes to the list are not seen for pages already built.
 */
package com.sollanex.tkb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class NavigationPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    List<T> fragments;

    public NavigationPagerAdapter(FragmentManager fm, List<T> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public T getItem(int position) {
        return fragments.get(position);
    }
}
