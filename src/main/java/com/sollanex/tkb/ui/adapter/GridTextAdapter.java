/*
 * Shows a list of strings, one per cell, using `grid_item` and its `tv_grid_info` TextView. The
 * list is held by reference, and a null list shows no cells.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollanex.tkb.R;

import java.util.List;

public class GridTextAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;

    public GridTextAdapter(Context context, List<String> items) {

        this.context = context;
        this.items = items;
    }

    public String getItemAt(int position) {
        // Returns null for a null list. Otherwise `List.get` applies, and an out-of-range position
        // throws.
        return this.items == null ? null : this.items.get(position);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        if (convertView == null) {
            // Inflating against the parent with `attachToRoot` false applies the layout parameters
            // from `grid_item` without adding the view twice.
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
            holder = new GridHolder();
            holder.text = (TextView) convertView.findViewById(R.id.tv_grid_info);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        // With a null list `getCount` is 0, so this guard only matters if `getView` is called
        // directly.
        if (items != null) {
            holder.text.setText(items.get(position));
        }
        return convertView;
    }

    class GridHolder {
        private TextView text;
    }
}
