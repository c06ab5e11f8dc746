/*
 * Binds ColumnInfoBean entries into icon-and-label buttons, loading each icon through Glide with
 * def_top_icon shown while the image arrives. A null entry in the list is drawn as an empty slot
 * instead: a default icon picked by the style given to the constructor, a hidden label and no
 * click handling.
 */
package com.sollanex.tkb.ui.activity.main.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.comm.ColumnInfoBean;
import com.sollanex.tkb.ui.activity.base.BaseAdapter;
import com.sollanex.tkb.ui.activity.base.BaseViewHolder;

import java.util.List;

public class MainTopBtnAdapter extends BaseAdapter<ColumnInfoBean> {
    private ItemClickListener itemClickListener;
    /**
     * For null entries, 1 selects def_top_icon and 2 selects def_column_icon.
     */
    private int style = 1;
    private Integer defaultIconRes;

    public MainTopBtnAdapter(Context context, List<ColumnInfoBean> items, int layoutResId, ItemClickListener itemClickListener, int style) {
        super(context, items, layoutResId);
        this.itemClickListener = itemClickListener;
        this.style = style;
    }


    @Override
    public void bindItem(BaseViewHolder holder, final int position, final ColumnInfoBean item) {
        ImageView imageView = (ImageView) holder.rootView.findViewById(R.id.main_btn_icon);
        TextView textView = (TextView) holder.rootView.findViewById(R.id.main_btn_txt);
        if (item != null) {
            Glide.with(context).load(item.getImageUrl()).placeholder(R.mipmap.def_top_icon).into(imageView);
            ;
            textView.setText(item.getColumnName());
            // Reset to VISIBLE because a recycled view may have been an empty slot whose label was
            // made INVISIBLE.
            textView.setVisibility(View.VISIBLE);
            holder.getView(R.id.main_btn_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v, position);
                    }
                }
            });
        } else {
            if (style == 1) {
                defaultIconRes = R.mipmap.def_top_icon;
            } else if (style == 2) {
                defaultIconRes = R.mipmap.def_column_icon;
            }

            Glide.with(context).load(defaultIconRes).into(imageView);
            // INVISIBLE rather than GONE keeps the label's space in the layout.
            textView.setVisibility(View.INVISIBLE);
            // Clears any listener left over from a real item that this view showed before.
            holder.getView(R.id.main_btn_layout).setOnClickListener(null);
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
