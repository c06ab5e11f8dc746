/*
 * This screen lists the user's cards and reloads them on every onResume through a LoadingDialog. A
 * long press on a card opens a chooser with three options: add a note, delete, or cancel. Delete
 * syncs the change to the server and removes the card from the adapter on success. showCards
 * builds a new CardAdapter for each load and sets an empty view whose add button opens
 * MyCardsAddActivity. If a load fails, the static allCards list is shown instead.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.NetworkException;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.MyCardsManager;
import com.sollanex.tkb.model.CardInfo;
import com.sollanex.tkb.model.ItemInfo;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.CommonDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCardsActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * This class only reads this list, as the fallback when loading fails; ArrayAdapter.remove
	 * acts on whichever list is being shown, so a delete made during the fallback changes this
	 * shared list.
	 */
	static final List<CardInfo> allCards = new ArrayList<CardInfo>();

	private MyCardsManager cardsManager;

	private ListView listView;
	private CardAdapter cardAdapter;

	private DisplayMetrics displayMetrics;

	@Override
	protected void findViews() {
		cardsManager = new MyCardsManager(this);
		listView = (ListView) findViewById(R.id.cards);
		listView.setOnItemLongClickListener(this);

		// The screen metrics are read once and later used to size the note text on each card row.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_cards;
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

	/**
	 * Also called by the empty view's add button in showCards; it opens the add screen with
	 * request code 0.
	 */
	public void onClick(View view) {
		startActivityForResult(new Intent(this, MyCardsAddActivity.class), 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The option order is fixed: position 0 is the note, 1 is delete and 2 is cancel, and
		// onItemClick below matches on these positions.
		final CardInfo cardInfo = (CardInfo) parent.getItemAtPosition(position);
		List<ItemInfo> iteminfolist = new ArrayList<ItemInfo>();
		ItemInfo itemInfo = new ItemInfo(0, R.string.card_note, "");
		ItemInfo deleteInfo = new ItemInfo(0, R.string.label_delete, "");
		ItemInfo cancelInfo = new ItemInfo(0, R.string.label_cancel, "");
		iteminfolist.add(itemInfo);
		iteminfolist.add(deleteInfo);
		iteminfolist.add(cancelInfo);

		final CommonDialog dialog = new CommonDialog(this);
		dialog.setTitleText("请选择");
		View customdialog_item = LayoutInflater.from(this).inflate(R.layout.customdialog_item, null);
		ListView itemListview = (ListView) customdialog_item.findViewById(R.id.lv_cus_dialog);
		itemListview.setAdapter(new ItemAdapter(this, R.layout.item_bank, iteminfolist));

		dialog.setInfoView(customdialog_item);

		itemListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					Intent intent = new Intent(MyCardsActivity.this, AddCardNoteActivity.class);
					intent.putExtra("cardNo", cardInfo.cardNo);
					intent.putExtra("cardBagId", cardInfo.cardBagId);
					// The extra key is "carName", and it carries the card's remarks.
					intent.putExtra("carName", cardInfo.remarks);
					startActivity(intent);
				} else if (position == 1) {
					LoadingDialog dialog = new LoadingDialog(MyCardsActivity.this);
					dialog.setMessage(getString(R.string.common_msg_label_waitting));
					dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
						@Override
						public void onTransaction(LoadingDialog dialog) throws NetworkException {
							// The card is identified to the server only by its card number.
							cardsManager.modifyCardType(cardInfo.cardNo, MyCardsManager.Type.DELETE);
						}

						@Override
						public void onDismiss(LoadingDialog dialog) {

						}

						@Override
						public void onComplete(LoadingDialog dialog, Throwable exception) {
							if (exception == null) {
								// ArrayAdapter.remove also removes the card from the list that was
								// passed to showCards and redraws the list.
								cardAdapter.remove(cardInfo);
							} else {
								ToastUtil.showToast(MyCardsActivity.this, exception.getMessage());
							}
						}
					});
					dialog.show();

				}
				// This refers to the outer chooser dialog, because the LoadingDialog named dialog
				// only exists inside the delete branch. The chooser closes after any option, and
				// cancel does nothing else.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();

		// The long press is reported as not consumed.
		return false;
	}

	public class ItemAdapter extends BaseAdapter {
		private List<ItemInfo> items; 

		private LayoutInflater inflater;

		private int layoutId;

		public ItemAdapter(Context context, int layoutId, List<ItemInfo> items) {
			this.layoutId = layoutId;
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		public ItemInfo getItemInfo(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;
			// Text colour, text size and the hidden right icon are set only when a row is first
			// inflated, because only the text differs between options.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = inflater.inflate(layoutId, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.text.setTextColor(Color.parseColor("#fd710f"));
				holder.text.setTextSize(20f);
				holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
				holder.rightIcon.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			ItemInfo info = getItemInfo(position);
			holder.text.setText(info.text);
			return convertView;
		}

		class ItemViewHolder {
			ImageView icon;
			TextView text;
			ImageView rightIcon;
		}

	}

	class CardAdapter extends ArrayAdapter<CardInfo> {
		LayoutInflater inflater;

		public CardAdapter(Context context, List<CardInfo> objects) {
			// The layout resource is 0 because getView always inflates item_my_cards itself and
			// never calls ArrayAdapter's default row creation.
			super(context, 0, objects);

			inflater = LayoutInflater.from(context);
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			CardViewHolder holder;
			if (view == null) {
				holder = new CardViewHolder();
				view = inflater.inflate(R.layout.item_my_cards, null);
				holder.icon = (ImageView) view.findViewById(R.id.icon);
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.cardNo = (TextView) view.findViewById(R.id.cardno);
				holder.note = (TextView) view.findViewById(R.id.card_note);
				view.setTag(holder);
			} else {
				holder = (CardViewHolder) view.getTag();
			}

			CardInfo cardInfo = getItem(position);

			ImageLoader.getInstance().displayImage(cardInfo.icon, holder.icon);
			holder.name.setText(cardInfo.name);
			holder.cardNo.setText(cardInfo.cardNo);

			// A note is shown only when remarks is not the literal text "null"; a real Java null
			// in remarks would throw here.
			if (!cardInfo.remarks.equals("null")) {
				holder.note.setVisibility(View.VISIBLE);
				// The size passed to setTextSize comes from AppUtils.roundDivide applied to 40 and
				// the screen's scaledDensity, and setTextSize reads it as sp.
				int notetextsize = AppUtils.roundDivide(40.0F, displayMetrics.scaledDensity);
				holder.note.setText(cardInfo.remarks);
				holder.note.setTextSize(notetextsize);
			} else {
				holder.note.setVisibility(View.GONE);
			}

			// Each row's rounded background takes the card's colour string; Color.parseColor
			// throws IllegalArgumentException for a string it cannot parse.
			view.setBackgroundDrawable(AppUtils.createRoundRectDrawable(0, 10, 0, Color.parseColor(cardInfo.color)));

			return view;
		}

		class CardViewHolder {
			ImageView icon;
			TextView name;
			TextView cardNo;
			TextView note;
		}
	}

	void loadCards() {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setTransactionCallback(new LoadingDialog.TransactionCallback() {
			// This field carries the result from onTransaction to onComplete, because both are
			// methods of the same callback object.
			List<CardInfo> cards;

			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				cards = cardsManager.getCards();
			}

			@Override
			public void onComplete(LoadingDialog dialog, Throwable exception) {
				if (exception == null) {
					showCards(cards);
				} else {
					// On failure the static fallback list is shown, so the empty view appears if
					// it holds no cards.
					showCards(allCards);
					ToastUtil.showToast(MyCardsActivity.this, exception.getMessage());
				}
			}

			@Override
			public void onDismiss(LoadingDialog dialog) {
			}
		});
		dialog.show();
	}

	void showCards(List<CardInfo> cards) {
		View emptyView = findViewById(R.id.empty_view);
		// The add listener is set again on every load; this is harmless because it always does the
		// same thing.
		emptyView.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCardsActivity.this.onClick(v);
			}
		});
		listView.setEmptyView(emptyView);

		// A fresh adapter wraps the given list directly on each load and replaces the previous
		// adapter.
		cardAdapter = new CardAdapter(this, cards);
		listView.setAdapter(cardAdapter);
	}

	@Override
	protected void onResume() {
		// Reloading here also refreshes the list after returning from the add and note screens.
		super.onResume();

		loadCards();
	}
}
