package com.sollanex.tkb.helper.adapter;

import android.view.View;

/**
 * Listener for clicks on list items.
 */
public interface OnItemClickListener {
    /**
     * Item click
     *
     * @param item     the clicked item
     * @param view     the clicked view
     * @param position position of the item
     */
    void itemClick(Object item, View view, int position);
}
