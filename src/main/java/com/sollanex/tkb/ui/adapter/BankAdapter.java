/*
 * Shows banks from an `ArrayAdapter`'s backing list, inflating `item_bank` and filling in each
 * bank's icon and name. The resource id 0 given to the superclass is never used, because `getView`
 * is overridden and builds its own rows.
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
import com.sollanex.tkb.model.BankInfo;

import java.util.List;

public class BankAdapter extends ArrayAdapter<BankInfo> {
    LayoutInflater inflater;

    public BankAdapter(Context context,  List<BankInfo> banks) {
        super(context, 0, banks);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankHolder holder;
        if (convertView == null) {
            holder = new BankHolder();
            // With a null parent, the layout parameters on the root of `item_bank` are not
            // applied.
            convertView = inflater.inflate(R.layout.item_bank, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (BankHolder) convertView.getTag();
        }
        // The item comes from `ArrayAdapter`'s backing list. `icon` is used as a drawable resource
        // id.
        BankInfo bankInfo = getItem(position);
        holder.icon.setImageResource(bankInfo.icon);
        holder.name.setText(bankInfo.name);
        return convertView;
    }

    class BankHolder {
        ImageView icon;
        TextView name;
    }
}
