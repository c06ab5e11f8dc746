/*
 * Binds a list of trade records to rows of item_records_content. Each row is filled from one
 * TradeItemInfo on every getView call and gets a fresh click listener that reports that record and
 * its position to the ItemClickListener, if one was given.
 */
package com.sollanex.tkb.ui.activity.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.order.TradeItemInfo;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.BusiCode;

import java.util.List;

/**
 * 历史订单列表: 每行为业务图标、业务名称、交易时间、金额(元)与状态, 点击交给 ItemClickListener
 */
public class TradeItemAdapter extends BaseAdapter {

    private final Context context;
    private final List<TradeItemInfo> items;
    private final ItemClickListener listener;

    public TradeItemAdapter(Context context, List<TradeItemInfo> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list never asks for a row of it.
        return items == null ? 0 : items.size();
    }

    @Override
    public TradeItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused without a holder, so each bind looks up the five views again
        // with findViewById.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_records_content, parent, false);
        // The trade amount is in hundredths and is divided by 100 before formatting: an amount of
        // 1250 is passed to Utils.toStr as 12.5.
        final TradeItemInfo item = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(BusiCode.find(item.getBusiCode()).getRecordIcon());
        ((TextView) view.findViewById(R.id.name)).setText(item.getBusiCodeShow());
        ((TextView) view.findViewById(R.id.datetime)).setText(item.getTradeDatetime());
        ((TextView) view.findViewById(R.id.amount)).setText(Utils.toStr(item.getTradeAmount() / 100f));
        ((TextView) view.findViewById(R.id.status)).setText(item.getStatusShow());
        // A new listener is set on each bind so a click reports the record this recycled row shows
        // now, not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item, v, position);
                }
            }
        });
        return view;
    }
}
