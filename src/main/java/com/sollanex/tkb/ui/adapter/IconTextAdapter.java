/*
 * Shows an array of ItemInfo as rows of an icon and a label, inflating the layout passed to the
 * constructor.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.ItemInfo;

public class IconTextAdapter extends ArrayAdapter<ItemInfo> {

	private LayoutInflater inflater;
	private int layoutRes;

	public IconTextAdapter(Context context, int layoutName, ItemInfo[] items) {
		// ArrayAdapter gets resource id 0 because getView is overridden and inflates layoutRes
		// itself; that layout must contain views with the ids icon and text.
		super(context, 0, items);
		this.layoutRes = layoutName;
		inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		ImageView icon;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutRes, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemInfo info = getItem(position);
		// info.icon is used as a drawable resource id.
		holder.icon.setImageResource(info.icon);
		holder.text.setText(info.text);
		return convertView;
	}

}
