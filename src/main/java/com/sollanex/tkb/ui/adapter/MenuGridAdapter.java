/*
 * Binds menu grid cells in a recycler list, setting each cell's icon and label and forwarding taps
 * on its main_btn_layout to the listener given at construction.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.View;

import com.sollanex.tkb.R;
import com.sollanex.tkb.helper.adapter.BaseRecyclerAdapter;
import com.sollanex.tkb.helper.adapter.OnItemClickListener;
import com.sollanex.tkb.helper.adapter.ViewHolder;
import com.sollanex.tkb.model.ItemInfoGridView;

import java.util.List;

public class MenuGridAdapter extends BaseRecyclerAdapter<ItemInfoGridView> {
	private OnItemClickListener itemClickListener;

	public MenuGridAdapter(Context context, List<ItemInfoGridView> items, int layoutResId,OnItemClickListener itemClickListener) {
		super(context, items, layoutResId);
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void bindItem(ViewHolder holder, final int position,final ItemInfoGridView item) {
		holder.setImage(R.id.main_btn_icon,item.icon);
		holder.setText2(R.id.main_btn_txt, item.text);
		// A new listener is set on every bind, capturing that bind's item and position; with a
		// null itemClickListener, taps do nothing.
		holder.findViewById(R.id.main_btn_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.itemClick(item, v, position);
				}
			}
		});

	}

}
