/*
 * Shows a list of strings, each row with its text, a delete icon and a clickable row layout.
 * Tapping the icon asks the UserManager to delete the matching entry. Only when that call returns
 * 1 is the string removed from items2 and updateItems run, and then the listener is told, with the
 * icon as the view. Tapping the row passes the row layout instead, so a listener can tell the two
 * actions apart by the view it receives.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.helper.adapter.BaseRecyclerAdapter;
import com.sollanex.tkb.helper.adapter.OnItemClickListener;
import com.sollanex.tkb.helper.adapter.ViewHolder;
import com.sollanex.tkb.manager.UserManager;

import java.util.List;

public class StringItemAdapter extends BaseRecyclerAdapter<String> {
    private OnItemClickListener itemClickListener;//item点击事件
    /**
     * Holds the same list object handed to the constructor until updateItems replaces it, so
     * removals here change the caller's list.
     */
    private List<String> items2;//数据集合

    private UserManager itemManager;// 数据管理类

    public StringItemAdapter(Context context, List<String> items, int layoutId, UserManager itemManager, OnItemClickListener
            itemClickListener) {
        super(context, items, layoutId);
        this.items2 = items;
        this.itemManager = itemManager;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindItem(final ViewHolder holder, final int position, final String item) {
        LinearLayout linearLayout = (LinearLayout) holder.findViewById(R.id.item_layout);
        TextView contentItem = (TextView) holder.findViewById(R.id.tv_item_show);
        final ImageView deleteImage = (ImageView) holder.findViewById(R.id.delete_save_the_phone);
        contentItem.setText(item);
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any result other than 1 leaves the row and the list as they are, and the
                // listener is not called.
                int type = itemManager.deleteLoginInfo(items2.get(position));
                if (type == 1) {
                    items2.remove(position);
                    updateItems(items2);
                    if (itemClickListener != null) {
                        itemClickListener.itemClick(item, deleteImage, position);
                    }
                }
            }
        });
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.itemClick(item, view, position);
                }
            }
        });

    }

    /**
     * Replaces the held list reference, then calls the base class refresh.
     */
    public void updateItems(List<String> items) {
        this.items2 = items;
        refresh();
    }
}
