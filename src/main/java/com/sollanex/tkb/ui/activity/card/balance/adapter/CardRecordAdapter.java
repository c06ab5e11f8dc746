/*
 * Binds each card transaction record into a list row, filling the business name, time and amount
 * text views from the record; a row whose record is null keeps whatever text its views already
 * hold.
 */
package com.sollanex.tkb.ui.activity.card.balance.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.card.CardInfo;
import com.sollanex.tkb.bean.card.CardRecord;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;

import java.util.List;

public class CardRecordAdapter extends BaseAdapter<CardRecord> {

    public CardRecordAdapter(Context context, List<CardRecord> datats, CardInfo cardInfo, int itemRes) {
        super(context, datats, itemRes);
    }

    @Override
    public void bindItem(BaseViewHolder holder, int position, final CardRecord item) {
        // The item layout passed to the constructor must contain busi_name, busi_time and
        // busi_amount, or the lookup yields null and the setText calls below throw.
        TextView busi_name = (TextView) holder.getRootView().findViewById(R.id.busi_name);
        TextView busi_time = (TextView) holder.getRootView().findViewById(R.id.busi_time);
        TextView busi_amount = (TextView) holder.getRootView().findViewById(R.id.busi_amount);
        if (item != null) {
            busi_name.setText(item.getBusiName());
            busi_time.setText(item.getBusiTime());
            busi_amount.setText(item.getBusiAmount());
        }
    }
}
