/*
 * Passes the clicked item as a plain Object, so receivers must cast it.
 */
package com.sollanex.tkb.base.listener;

import android.view.View;

/**
 * 列表项点击回调
 */
public interface ItemClickListener {

    void onItemClick(Object item, View view, int position);
}
