/*
 * Binds OperationItem rows arranged in groups by getGroup. The icon depends on the login state, a
 * divider shows between rows of the same group, and the first row of a later group gets a gap
 * above it. Tapping an item that needs login while logged out calls Utils.toLogin. Any other tap
 * marks and records the click on the item, then calls the ItemClickListener.
 */
package com.sollanex.tkb.ui.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;
import com.sollanex.tkb.ui.activity.main.model.OperationItem;
import com.sollanex.tkb.utils.DensityUtils;
import com.sollanex.tkb.utils.Utils;

import java.util.List;

public class OperationItemAdapter extends BaseAdapter<OperationItem> {
    private ItemClickListener itemClickListener;
    public OperationItemAdapter(Context context, List<OperationItem> items, int layoutResId, ItemClickListener itemClickListener) {
        super(context, items, layoutResId);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindItem(BaseViewHolder holder, final int position, final OperationItem item) {
        ImageView imageView = (ImageView) holder.getRootView().findViewById(R.id.opeicon);
        // Made visible on every bind because a recycled view may have been hidden by the last
        // branch below. Icons are tried in this order: the logged-out icon when logged out and
        // set, then iconRes, then iconDrawable.
        imageView.setVisibility(View.VISIBLE);
        if (!Utils.isLogin() &&item.getLoggedOutIconRes()>0) {
            imageView.setBackgroundResource(item.getLoggedOutIconRes());
        } else if(item.getIconRes()>0){
            imageView.setBackgroundResource(item.getIconRes());
        } else if(item.getIconDrawable() != null){

            imageView.setBackground(item.getIconDrawable());
        }
        else if(item.getIcon() == null){
            imageView.setVisibility(View.GONE);
        }
        // Only rows that have a following item touch item_line; the last row leaves it as it was.
        // For example, with groups 1, 1, 2, row 0 shows the line and row 1 hides it.
        if((position+1) > items.size()-1){
        }else{
            OperationItem nextItem = items.get(position+1);
            if(nextItem != null){
                if(item.getGroup() == nextItem.getGroup()){
                    holder.setVisibility2(R.id.item_line, View.VISIBLE);
                }else{
                    holder.setVisibility2(R.id.item_line, View.GONE);
                }
            }
        }

        holder.setText2(R.id.opetitle, item.getTitle());
        holder.setVisibility2(R.id.remind_new, item.isShowNew()?View.VISIBLE:View.GONE);

        holder.setText2(R.id.opemsg,item.getMessage());
        final RelativeLayout layout = (RelativeLayout) holder.getRootView().findViewById(R.id.ope_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(layout.getLayoutParams());
        // A top margin of 10dp is added when this row's group is greater than the previous row's.
        // With groups 1, 1, 2, only row 2 gets it; row 0 never does.
        if((position > 0) && (item.getGroup() > items.get(position-1).getGroup())){
            params.setMargins(0, DensityUtils.dp2px(context,10), 0, 0);
        }else{
            params.setMargins(0, 0, 0, 0);
        }
        layout.setLayoutParams(params);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.isNeedLogin()&&!Utils.isLogin()){
                    Utils.toLogin(context);
                }else{
                    item.markClicked();
                    item.recordClick();
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(item,layout,position);
                    }
                }
            }
        });
    }
}
