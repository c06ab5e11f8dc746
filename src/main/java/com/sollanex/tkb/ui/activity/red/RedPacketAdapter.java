/*
 * Fills each red packet row from a GoodsInfo: the name, the amount and spending threshold
 * converted from hundredths, a short end date, and a check mark for the selected item. Row clicks
 * are passed to the ItemClickListener with the bound item and position, and the listener may
 * change the selection flag read here. All views are looked up from the row's root view on every
 * bind.
 */
package com.sollanex.tkb.ui.activity.red;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.StringUtilsSimple;
import com.sollanex.tkb.utils.Utils;

import java.util.Date;
import java.util.List;

public class RedPacketAdapter extends BaseAdapter<GoodsInfo> {

    /**
     * May be null, in which case row clicks are ignored.
     */
    private ItemClickListener listener;

    public RedPacketAdapter(Context context, List<GoodsInfo> mData, int itemLayoutId, ItemClickListener listener) {
        super(context, mData, itemLayoutId);
        this.listener = listener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final GoodsInfo data) {
        ImageView rcImage = (ImageView) holder.getRootView().findViewById(R.id.red_coupons_image);
        TextView rcAmount = (TextView) holder.getRootView().findViewById(R.id.red_packet_amount);
        TextView rcName = (TextView) holder.getRootView().findViewById(R.id.red_packet_name);
        TextView rcType = (TextView) holder.getRootView().findViewById(R.id.red_packet_type);
        TextView rcTimeOut = (TextView) holder.getRootView().findViewById(R.id.red_packet_timeout);
        TextView rcUseConditions = (TextView) holder.getRootView().findViewById(R.id.red_use_conditions);
        ImageView rcSelect = (ImageView) holder.getRootView().findViewById(R.id.isselect);
        LinearLayout linearLayout = (LinearLayout) holder.getRootView().findViewById(R.id.red_packet_item_linear);

        String name = data.getName();
        if (name.contains("优惠")){
            rcImage.setBackgroundResource(R.mipmap.bg_my_wallet_hongbao_left);
        }else {
            rcImage.setBackgroundResource(R.mipmap.bg_my_wallet_hongbao_left);
        }

        // The check mark follows the selectRed flag, which the activity changes when an item is
        // tapped.
        rcSelect.setVisibility(data.isSelectRed() ? View.VISIBLE : View.GONE);

        // Amounts are stored in hundredths; a whole result is passed to Utils.toStr as an int and
        // any other result as a float. For example, 500 gives 5.0, which equals its floor, so the
        // int 500/100 = 5 is used, while 550 gives 5.5 and the float is used.
        float f = (float) data.getGoodsAmount() / 100;
        if (Math.floor(f) == f) {
            rcAmount.setText(Utils.toStr(data.getGoodsAmount()/100));
        } else {
            rcAmount.setText(Utils.toStr((float) data.getGoodsAmount() / 100));
        }
        rcName.setText(name);
        String endDate = data.getEndDate();
        // The end date is parsed in the full format and shown in the short format; if parsing
        // returns null, the raw string is shown unchanged.
        Date d = DateUtil.parse(data.getEndDate(), DateUtil.FORMAT_FULL);
        if (d != null) {
            endDate = DateUtil.format(d, DateUtil.FORMAT_SHORT);
        }
        rcTimeOut.setText(String.format(this.context.getString(R.string.label_red_packet_timeout), endDate));

        // A threshold is shown only when it is positive, for example 10000 becomes 100.0 and is
        // shown between "满" and "使用"; otherwise the row is hidden.
        if (data.getUsedAmount() > 0) {
            rcUseConditions.setVisibility(View.VISIBLE);
            try {
                float usedAmount = (float) data.getUsedAmount() / 100;
                if (usedAmount > 0) {
                    rcUseConditions.setText(StringUtilsSimple.strAppend("满", Utils.toStr(usedAmount), "使用"));
                }else {
                    rcUseConditions.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                rcUseConditions.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }else {
            rcUseConditions.setVisibility(View.GONE);
        }

        // The click handler captures data and position at bind time, so every rebind replaces it
        // with the current item.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onItemClick(data, v, position);
                }
            }
        });
    }
}
