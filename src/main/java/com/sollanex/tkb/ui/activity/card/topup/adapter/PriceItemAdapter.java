/*
 * Shows card prices as single-choice radio buttons and tracks which one is chosen; tapping a
 * button stores its position and redraws the list so only that row is checked, and callers read
 * the choice back with getSelectedPriceInfo or getSelectedPrice.
 */
package com.sollanex.tkb.ui.activity.card.topup.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.card.CardPriceInfo;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

public class PriceItemAdapter extends BaseAdapter<CardPriceInfo> {

    private List<CardPriceInfo> prices;
    /**
     * Starts at 0, so the first price is preselected; it is not checked against the list size.
     */
    private int selectedIndex = 0;

    public PriceItemAdapter(Context context, List<CardPriceInfo> datas, int itemRes) {
        super(context, datas, itemRes);
        this.prices = datas;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, CardPriceInfo priceInfo) {
        final RadioButton price = (RadioButton) holder.getRootView().findViewById(R.id.price);
        if (!TextUtils.isEmpty(priceInfo.getPriceMsg())) {
            price.setText(priceInfo.getPriceMsg());
        } else {
            // Without a message, the price is shown divided by 100, e.g. a stored 5000 becomes
            // 50.0 before formatting.
            price.setText(Utils.toStr(priceInfo.getPrice() / 100f));
        }

        if (position == selectedIndex) {
            price.setChecked(true);
        } else {
            price.setChecked(false);
        }
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = position;
                PriceItemAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public CardPriceInfo getSelectedPriceInfo() {
        // Throws IndexOutOfBoundsException on an empty list or when the index lies beyond it.
        return prices.get(selectedIndex);
    }

    public int getSelectedPrice() {
        // Returns the raw stored value, 100 times the number displayed when no price message is
        // set.
        return getSelectedPriceInfo().getPrice();
    }
}
