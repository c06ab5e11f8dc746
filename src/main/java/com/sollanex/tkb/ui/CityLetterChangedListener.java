/*
 * Moves the activity's city list to the first group named by the touched letter, upper-cased.
 */
package com.sollanex.tkb.ui;

import com.sollanex.tkb.view.SideBar;

/**
 * 右侧字母索引的触摸监听：城市列表跳到所触字母的分组
 */
public class CityLetterChangedListener implements SideBar.OnTouchingLetterChangedListener {
	private CitySelect1Activity activity;

	public CityLetterChangedListener(CitySelect1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterChanged(String letter) {
		// The adapter stays null until the city data has loaded, so touches made earlier do
		// nothing.
		if (activity.cityAdapter == null || letter == null)
			return;
		int index = activity.cityAdapter.getSectionPosition(letter.toUpperCase());
		// getSectionPosition returns getCount() when no group matches, so the list stays where it
		// is.
		if (index < activity.cityAdapter.getCount())
			activity.cityListView.setSelection(index);
	}
}
