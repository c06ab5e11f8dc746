/*
 * Lists order statuses as text rows with a check mark, marking the row whose status code equals
 * the stored selected code. Each row click is passed to the listener with the item, view and
 * position.
 */
package com.sollanex.tkb.ui.activity.order.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.order.TradeStatusItemInfo;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

/**
 * 订单状态adapter
 */

public class TradeStatusAdapter extends BaseAdapter<TradeStatusItemInfo> {
    private ItemClickListener listener;
    /**
     * At -1 no row is marked unless a status uses that code.
     */
    private int selectedCode = -1;

    public TradeStatusAdapter(Context context, List<TradeStatusItemInfo> datas, int layoutId, ItemClickListener listener) {
        super(context, datas, layoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(final BaseViewHolder holder, final int position, final TradeStatusItemInfo info) {
        TextView txtView = holder.getRootView().findViewById(R.id.txt);
        ImageView selectView = holder.getRootView().findViewById(R.id.select);
        RelativeLayout itemView = holder.getRootView().findViewById(R.id.item_layout);
        txtView.setText(info.getStatusMsg());
        // Both branches set colour and visibility because recycled views keep the previous row's
        // state.
        if (info.getStatusCode() == selectedCode) {
            txtView.setTextColor(Utils.getColor(context, R.color.color_common_txt));
            selectView.setVisibility(View.VISIBLE);
        } else {
            txtView.setTextColor(Utils.getColor(context, R.color.color_txt_333333));
            selectView.setVisibility(View.GONE);
        }

        // Replaced on every bind so the click reports this row. A click itself leaves selectedCode
        // unchanged.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(info, v, position);
                }
            }
        });
    }

    /**
     * Only stores the code, and rows show the new selection when next bound.
     */
    public void setSelectedCode(int code) {
        this.selectedCode = code;
    }

}
