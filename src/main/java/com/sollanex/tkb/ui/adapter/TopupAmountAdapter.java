/*
 * Shows a fixed grid of eight top-up face values and marks which ones the product list offers and
 * which one is selected. A value is offered when some item's realAmount, held in fen, rounds to it
 * after dividing by 100. Offered cells show the face value and sale price; the others are
 * disabled. getSelectedItem maps the selected cell back to its product.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.HFTopupAmountItem;
import com.sollanex.tkb.utils.AppUtils;

import java.util.List;

public class TopupAmountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Integer[] amounts = { 10, 20, 30, 50, 100, 200, 300, 500 };
	/**
	 * Index 4 selects the 100 yuan face value by default; setSelectedIndex changes it without
	 * refreshing the view.
	 */
	private int selectedIndex = 4;
	private Context context;
	private List<HFTopupAmountItem> items;
	private String htmlTemplate;
	private int currentAmount;

	public TopupAmountAdapter(List<HFTopupAmountItem> items, Context con) {
		super();
		this.items = items;
		this.context = con;

		inflater = LayoutInflater.from(context);
	}

	public HFTopupAmountItem getSelectedItem() {
		if (items != null) {
			for (int j = 0; j < items.size(); j++) {
				// The first item whose rounded amount matches is returned, and null when items is
				// null or nothing matches. Example: realAmount 4990 becomes 49.9, rounds to 50 and
				// matches index 3.
				if (amounts[selectedIndex] == Math
						.round(items.get(j).realAmount / 100.0f)) {
					return items.get(j);
				}
			}
			return null;
		}
		return null;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	@Override
	public int getCount() {
		return amounts.length;
	}

	@Override
	public Object getItem(int position) {
		return amounts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_hf_amount, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Plain text is set first, so a cell with no matching product still shows its face value.
		holder.priceText.setText(amounts[position] + "元");

		if (items != null) {
			htmlTemplate = "<font color=\"%s\">%s元</font>"
					+ "<br>"
					+ "<small><small><font color=\"%s\">售价%s元</font></small></small>";
			// 面值：面值单位为分
			for (int j = 0; j < items.size(); j++) {
				// The loop returns at the first matching product; each miss before it disables the
				// cell, and the cell stays disabled if no item matches.
				currentAmount = Math.round(items.get(j).realAmount / 100.0f);
				if (amounts[position] == currentAmount) {
					holder.priceText.setText(Html.fromHtml(String.format(
							htmlTemplate, "#3285FF", currentAmount, "#3285FF",
							AppUtils.formatTwoDecimals(items.get(j).saleAmount / 100.0f))));
					holder.priceText.setEnabled(true);
					holder.priceText.setBackgroundResource(R.mipmap.card_money_box);
					if (position == selectedIndex) {
						holder.priceText.setBackgroundResource(R.mipmap.card_money_box_agree);
						holder.priceText.setChecked(true);
						return convertView;
					} else {
						holder.priceText.setChecked(false);
						holder.priceText.setBackgroundResource(R.mipmap.card_money_box);
						return convertView;
					}
				} else {
					holder.priceText.setEnabled(false);
					holder.priceText.setBackgroundResource(R.mipmap.card_money_box_disabled);
				}
				
			}
		} else {
			holder.priceText.setEnabled(false);
			holder.priceText.setBackgroundResource(R.mipmap.card_money_box_disabled);

		}
		return convertView;
	}

	public static class ViewHolder {
		public CheckedTextView priceText;

		public ViewHolder(View view) {
			priceText = (CheckedTextView) view.findViewById(R.id.top_up_price);
		}

	}

}
