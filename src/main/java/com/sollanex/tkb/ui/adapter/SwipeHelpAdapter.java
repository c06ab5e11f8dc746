package com.sollanex.tkb.ui.adapter;

import android.content.Context;

import com.sollanex.tkb.model.ItemInfo;

/**
 * Swipe-help list: each step shows its picture and its text, bound as IconTextAdapter binds them.
 */
public class SwipeHelpAdapter extends IconTextAdapter {

	public SwipeHelpAdapter(Context context, int layoutRes, ItemInfo[] items) {
		super(context, layoutRes, items);
	}
}
