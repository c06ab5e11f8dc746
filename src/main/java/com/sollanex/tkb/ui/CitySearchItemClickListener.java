/*
 * Returns the city string at the clicked position of the given search adapter as the selected
 * city.
 */
package com.sollanex.tkb.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * 搜索下拉列表的点击监听：返回所点的城市
 */
public class CitySearchItemClickListener implements AdapterView.OnItemClickListener {
	private CitySelect1Activity activity;
	private ArrayAdapter<String> adapter;

	/**
	 * The adapter must be the one attached to the drop-down, so that its filtered positions match
	 * the clicks.
	 */
	public CitySearchItemClickListener(CitySelect1Activity activity, ArrayAdapter<String> adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 下拉列表经过过滤，位置对应的是过滤后的条目
		activity.returnSelectedCity(adapter.getItem(position));
	}
}
