/*
 * Lists city names in a caller-supplied layout, which must contain a TextView with id
 * `city_select_item`. A null list is treated as empty. `setCities` only swaps the reference, so
 * the view reflects the new list only after `notifyDataSetChanged` runs.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.Citys;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<Citys> cities;
    private Context context;
    private int layoutRes;
    private LayoutInflater inflater;

    public CityAdapter(Context context,  int layoutRes, List<Citys> cities) {

        this.cities = cities;
        this.context = context;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(context);
    }

    public Citys getCityAt(int position) {
        // Gives null only when the list itself is null. An out-of-range position throws from
        // `List.get`.
        return cities != null ? cities.get(position) : null;
    }

    public void setCities(List<Citys> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so `getView` is never asked for one.
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getCityAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, null);

            holder = new CityHolder();
            holder.name=(TextView)convertView.findViewById(R.id.city_select_item);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        Citys citys = getCityAt(position);
        // `citys` is non-null here, because rows exist only when the list does.
        holder.name.setText(citys.getCity());
        return convertView;
    }

    private static class CityHolder {
        private TextView name;
    }
}
