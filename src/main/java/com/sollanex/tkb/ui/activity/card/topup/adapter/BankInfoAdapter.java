/*
 * Lists banks as rows of icon and name, and reports a tap on a row's layout to the
 * ItemClickListener given at construction, together with the bank, the tapped view and the row
 * position.
 */
package com.sollanex.tkb.ui.activity.card.topup.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.card.BankInfo;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.ui.view.ClickListenerWrapper;

import java.util.List;

public class BankInfoAdapter extends BaseAdapter<BankInfo> {

    /**
     * Holds the same list reference passed to the base adapter.
     */
    private List<BankInfo> bankList;
    private ItemClickListener itemClickListener;

    public BankInfoAdapter(Context context, List<BankInfo> datas, int itemRes, ItemClickListener itemClickListener) {
        super(context, datas, itemRes);
        this.bankList = datas;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final BankInfo bankInfo) {
        ImageView icon = (ImageView) holder.getRootView().findViewById(R.id.icon);
        TextView text = (TextView) holder.getRootView().findViewById(R.id.text);
        LinearLayout linearLayout = (LinearLayout) holder.getRootView().findViewById(R.id.bank_list_layout);

        icon.setImageResource(bankInfo.getIcon());
        text.setText(bankInfo.getName());
        // A new listener is attached on every bind, so the position and bank captured here match
        // the data last shown in that row; a null itemClickListener makes taps do nothing.
        linearLayout.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(bankInfo, view, position);
                }
            }
        }));
    }
}
