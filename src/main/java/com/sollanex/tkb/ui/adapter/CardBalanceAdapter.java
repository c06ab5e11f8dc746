/*
 * Feeds a list view with one row per card, showing its icon, card number, name, reminder date and
 * amount. The list is held by reference, not copied, so the count and rows follow its current
 * contents each time the view asks again. getView inflates item_cardbalance only for a row that
 * has no recycled view, and keeps the looked-up children in a ViewHolder stored as the row's tag.
 */
package com.sollanex.tkb.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.model.CardInfo;
import com.sollanex.tkb.utils.ImageLoaderUtil;

import java.util.List;

public class CardBalanceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<CardInfo> cards;

	public CardBalanceAdapter(Context context, List<CardInfo> cards) {
		super();
		this.context = context;
		this.cards = cards;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when the list is reordered or shortened.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cardbalance, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every field is written on each call, recycled rows included, so nothing from the card a
		// reused row showed before stays on screen.
		ImageLoaderUtil.displayImage(cards.get(position).icon, holder.icon);
		holder.cardNoText.setText(cards.get(position).cardNo);
		holder.nameText.setText(cards.get(position).name);
		holder.reminderDateText.setText("提醒日期: "+cards.get(position).alertDate);
		holder.moneyText.setText("￥"+cards.get(position).amount);
		return convertView;
	}

	/**
	 * Holds the five child views found once per inflated row, so rebinding a reused row needs no
	 * findViewById lookups.
	 */
	private static class ViewHolder {
		private ImageView icon;
		private TextView cardNoText;
		private TextView nameText;
		private TextView reminderDateText;
		private TextView moneyText;

		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.item_cardbalan_img);
			nameText = (TextView) view.findViewById(R.id.item_cardbalan_name);
			cardNoText = (TextView) view
					.findViewById(R.id.item_cardbalan_carnum);
			reminderDateText = (TextView) view
					.findViewById(R.id.item_cardbalan_reminder_date);
			moneyText = (TextView) view.findViewById(R.id.item_cardbalan_money);
		}
	}
}
