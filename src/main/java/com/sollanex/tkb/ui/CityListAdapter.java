/*
 * Each SortCity is one list row. A group named "-1" becomes a single clickable city line; any
 * other group becomes its name above a MyGridView of its cities. Both kinds of click pass the city
 * string to returnSelectedCity. getView ignores convertView and inflates a fresh row every time,
 * since the two layouts differ.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.SortCity;
import com.sollanex.tkb.ui.adapter.GridTextAdapter;
import com.sollanex.tkb.ui.comp.MyGridView;

import java.util.List;

/**
 * 城市列表适配器：分组名为 "-1" 的组显示为单行城市，其余各组显示组名和城市网格，
 * 点击城市后由 {@link CitySelect1Activity} 返回所选城市。
 */
public class CityListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * May be null; getCount then reports an empty list.
	 */
	private List<SortCity> sortCities;
	private CitySelect1Activity activity;

	public CityListAdapter(Context context, List<SortCity> sortCities, CitySelect1Activity activity) {
		this.context = context;
		this.sortCities = sortCities;
		this.activity = activity;
	}

	/**
	 * Swaps in the new list and asks the ListView to redraw all rows from it.
	 */
	public void setData(List<SortCity> sortCities) {
		this.sortCities = sortCities;
		notifyDataSetChanged();
	}

	/**
	 * 返回名为 section 的第一个分组的位置，没有时返回 getCount()
	 */
	public int getSectionPosition(String section) {
		int index;
		// A linear scan. Example: with groups "-1", "A", "B", the section "B" gives 2, and "Z"
		// gives 3, which equals getCount().
		for (index = 0; index < getCount(); index++) {
			// The match is exact and case-sensitive, so callers upper-case letters before calling.
			if (section.equals(sortCities.get(index).getSortName()))
				break;
		}
		return index;
	}

	@Override
	public int getCount() {
		return sortCities == null ? 0 : sortCities.size();
	}

	@Override
	public Object getItem(int position) {
		return sortCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		final SortCity sortCity = sortCities.get(position);
		// Only the first city in a "-1" group is shown and can be picked.
		if ("-1".equals(sortCity.getSortName())) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_selectcity_item, parent, false);
			TextView text = (TextView) view.findViewById(R.id.select_city);
			text.setText(sortCity.getmStrings().get(0));
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.returnSelectedCity(sortCity.getmStrings().get(0));
				}
			});
		} else {
			view = LayoutInflater.from(context).inflate(R.layout.list_grid_item, parent, false);
			TextView letter = (TextView) view.findViewById(R.id.tv_cityinfo_letter);
			MyGridView grid = (MyGridView) view.findViewById(R.id.gv_cityinfo_sort);
			letter.setText(sortCity.getSortName());
			grid.setAdapter(new GridTextAdapter(context, sortCity.getmStrings()));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The grid's adapter is built from the same list, so the clicked position
					// indexes straight into it.
					activity.returnSelectedCity(sortCity.getmStrings().get(position));
				}
			});
		}
		return view;
	}
}
