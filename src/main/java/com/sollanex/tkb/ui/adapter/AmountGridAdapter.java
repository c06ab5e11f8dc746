/*
 * Grid adapter for phone top-up amounts that tracks one selected index and colours the selected
 * cell differently from the others. The constructor picks the initial selection, setSelectedIndex
 * changes it, getView reads it on each bind, and getSelectedItem returns the item at that index.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.HFTopupAmountItem;
import com.sollanex.tkb.utils.AppUtils;

import java.util.List;

/**
 * 话费充值金额表格适配器：每格显示面额和售价，选中的一格高亮。
 * 默认选中 100 元（与公交卡充值金额表格相同），没有则选第一项。
 */
public class AmountGridAdapter extends BaseAdapter {

	private List<HFTopupAmountItem> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * -1 means no selection; it stays -1 only when the list is null or empty.
	 */
	private int selectedIndex = -1;

	public AmountGridAdapter(List<HFTopupAmountItem> items, Context context) {
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// 默认选中 100 元，没有则选第一项
		if (items != null && items.size() > 0) {
			selectedIndex = 0;
			for (int i = 0; i < items.size(); i++) {
				// Amounts are in hundredths, so 10000 is the 100 entry; for realAmount values
				// 3000, 5000, 10000 the index becomes 2, and with no 10000 it stays 0.
				if (items.get(i).realAmount == 10000) {
					selectedIndex = i;
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public HFTopupAmountItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index; cells already on screen keep their old highlight until the adapter
	 * redraws them, for example after notifyDataSetChanged.
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** 当前选中的金额，没有时为 null */
	public HFTopupAmountItem getSelectedItem() {
		// Out-of-range indexes, including -1 or an index past the end of a shrunken list, give
		// null instead of throwing.
		if (selectedIndex >= 0 && selectedIndex < getCount()) {
			return items.get(selectedIndex);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_amount_grid, parent, false);
			holder = new ViewHolder();
			holder.priceText = (TextView) convertView.findViewById(R.id.price);
			holder.saleText = (TextView) convertView.findViewById(R.id.sale_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HFTopupAmountItem item = getItem(position);
		holder.priceText.setText(context.getString(R.string.common_viewtxt_label_amount,
				AppUtils.formatTwoDecimals((float) item.realAmount / 100)));
		holder.saleText.setText(context.getString(R.string.hf_viewtxt_label_sale_amount,
				AppUtils.formatTwoDecimals((float) item.saleAmount / 100)));
		holder.priceText.setEnabled(true);
		boolean selected = position == selectedIndex;
		// Sets the view's selected state for drawables that react to it; the text colour is
		// switched explicitly below.
		convertView.setSelected(selected);
		int color = AppUtils.getColorCompat(context, selected ? R.color.color_common_txt : R.color.color_txt_666666);
		holder.priceText.setTextColor(color);
		holder.saleText.setTextColor(color);
		return convertView;
	}

	public class ViewHolder {
		public TextView priceText;
		public TextView saleText;
	}
}
