/*
 * Watches the city search box. Any text shows the clear button. An emptied box scrolls the list to
 * the top, and a single letter jumps to that letter's group.
 */
package com.sollanex.tkb.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 城市搜索框的输入监听：有输入时显示清空按钮，输入为字母时城市列表跳到该字母的分组
 */
public class CitySearchWatcher implements TextWatcher {
	private CitySelect1Activity activity;

	public CitySearchWatcher(CitySelect1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// This runs before the adapter check, so the clear button follows the text even while
		// cities are still loading.
		activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		if (activity.cityAdapter == null)
			return;
		if (s.length() == 0) {
			activity.cityListView.setSelection(0);
		} else if (s.toString().matches("^[A-Za-z]$")) {
			int index = activity.cityAdapter.getSectionPosition(s.toString().toUpperCase());
			if (index < activity.cityAdapter.getCount())
				activity.cityListView.setSelection(index);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
