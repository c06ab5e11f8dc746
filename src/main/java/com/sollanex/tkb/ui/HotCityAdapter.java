/*
 * Adds no behaviour to GridTextAdapter; the hot city names pass straight to it, one per grid cell.
 */
package com.sollanex.tkb.ui;

import android.content.Context;

import com.sollanex.tkb.ui.adapter.GridTextAdapter;

import java.util.List;

/**
 * 热门城市适配器：每格显示一个热门城市名
 */
public class HotCityAdapter extends GridTextAdapter {

	public HotCityAdapter(Context context, List<String> hotCities) {
		super(context, hotCities);
	}
}
