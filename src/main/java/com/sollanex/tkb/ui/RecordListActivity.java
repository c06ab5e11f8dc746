/*
 * Shows the user's trade records as a pull-to-refresh list with month header rows, filtered by one
 * of three tabs (status, order type, consume type) that open an option panel. Picking an option
 * stores its code in filterValue and opens a LoadingDialog whose callback is this activity:
 * onTransaction fetches page 0 for the current selectedType into records, then onComplete inserts
 * month headers and binds a fresh RecordAdapter. Pulling down or up calls refreshData, which
 * fetches a page into newRecords and merges it into records in place. The fields selectedType,
 * selectedIndex, selectedPosition, filterValue, optionsVisible and pageIndex are shared by the tab
 * handlers, the option panel and the queries.
 */
package com.sollanex.tkb.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.TKBException;
import com.sollanex.tkb.manager.OrderManager;
import com.sollanex.tkb.manager.OrderManager.BusiCode;
import com.sollanex.tkb.manager.OrderManager.TradeStatus;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.TradeList;
import com.sollanex.tkb.ui.adapter.RecordConditionAdapter;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.DateUtils;
import com.sollanex.tkb.utils.DensityUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表页
 */
public class RecordListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener, LoadingDialog.TransactionCallback {

	/**
	 * The first three ordinals index checkBoxes and indicators in updateFilterUi, so their order
	 * must match the tab order; DEFAULT queries without a filter and is only left once a tab
	 * handler sets one of the other three.
	 */
	public enum Type {
		STATUS, ORDER_TYPE, CONSUME_TYPE, DEFAULT
	}

	/**
	 * Rows with an empty seqNo are month headers; every other row is one trade.
	 */
	class RecordAdapter extends ArrayAdapter<TradeList> {

		private Context context;
		LayoutInflater inflater;

		public RecordAdapter(Context context, List<TradeList> records) {
			super(context, 0, records);
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TradeList record = getItem(position);
			int layout = TextUtils.isEmpty(record.seqNo) ? R.layout.item_records_datetime
					: R.layout.item_records_content;
			// convertView is not reused, so each row starts from a fresh layout with no badge left
			// from an earlier row.
			convertView = inflater.inflate(layout, null);
			// 月份布局
			if (TextUtils.isEmpty(record.seqNo)) {
				TextView datetime = (TextView) convertView
						.findViewById(R.id.datetime);
				// The first four characters of tradeDatetime are read as the year and the next two
				// as the month.
				datetime.setText(record.tradeDatetime.substring(0, 4) + "年"
						+ record.tradeDatetime.substring(4, 6) + "月");
				convertView.findViewById(R.id.datetime_layout)
						.setOnClickListener(null);
			} else {
				ImageView icon = (ImageView) convertView
						.findViewById(R.id.icon);
				TextView name = (TextView) convertView.findViewById(R.id.name);
				TextView datetime = (TextView) convertView
						.findViewById(R.id.datetime);
				TextView amount = (TextView) convertView
						.findViewById(R.id.amount);
				amount.getPaint().setFakeBoldText(true);
				TextView status = (TextView) convertView
						.findViewById(R.id.status);
				// A row with no busiCode keeps the layout's default icon, name and status.
				if (record.busiCode != null) {
					icon.setImageResource(record.busiCode.getIcon());
					name.setText(record.busiCode.getText());
					// Only bus-card top-ups get the full status mapping and the badge; any top-up
					// status not matched below falls through to the SUCCESS text.
					if (record.busiCode == BusiCode.GJKCZ) { // 公交卡充值
						if (record.tradeStatus == TradeStatus.UNTOPUP) { // 未充状态
							status.setText(TradeStatus.UNTOPUP.getText());
							// A 5dp badge on the icon marks a top-up that has not yet been written
							// to the card.
							BadgeView badge = new BadgeView(context, icon);
							badge.setBadgePosition(2);
							badge.setHeight(DensityUtils.dipToPx(
									AppUtils.appContext, 5.0F));
							badge.setWidth(DensityUtils.dipToPx(
									AppUtils.appContext, 5.0F));
							badge.show();
						} else {
							// 取消状态的显示
							if ("CANCELED".equals(record.tradeStatus
									.toString())) {
								status.setText(TradeStatus.CANCELED.getText());
							} else if ("WAIT"
									.equals(record.tradeStatus.toString())) {
								// 等待支付状态的显示
								status.setText(TradeStatus.WAIT.getText());
							} else if (record.tradeStatus == TradeStatus.REFUND_SUCCESS) {
								// 退款成功
								status.setText(TradeStatus.REFUND_SUCCESS.getText());
							} else if (record.tradeStatus == TradeStatus.REFUND_FAILED) {
								// 退款失败
								status.setText(TradeStatus.REFUND_FAILED.getText());
							} else if (record.tradeStatus == TradeStatus.FAIL) {
								// 充值失败
								status.setText(TradeStatus.FAIL.getText());
							} else if (record.tradeStatus == TradeStatus.TOPUP_AGAIN) {// 重新充值
								status.setText(TradeStatus.TOPUP_AGAIN
										.getText());
							} else if (record.tradeStatus == TradeStatus.TOPUP_AGAIN_2) {// 重新充值
								status.setText(TradeStatus.TOPUP_AGAIN_2
										.getText());
							} else if (record.tradeStatus == TradeStatus.REFUND_OF) {
								status.setText(TradeStatus.REFUND_OF.getText());
							} else if (record.tradeStatus == TradeStatus.PROGRESSING) {
								status.setText(TradeStatus.PROGRESSING.getText());
							} else {
								status.setText(TradeStatus.SUCCESS.getText());
							}

						}
					} else {
						// 其他业务处理中时显示支付成功
						if (record.tradeStatus == TradeStatus.PROGRESSING) {
							status.setText(TradeStatus.PAY_SUCCESS.getText());
						} else {
							status.setText(record.tradeStatus.getText());
						}

					}
				}

				datetime.setText(DateUtils.format(
						DateUtils.parse(record.tradeDatetime), "MM-dd HH:mm"));
				// tradeAmount is divided by 100 before formatting, e.g. 1250 becomes 12.5 and is
				// then shown with two decimals.
				amount.setText(AppUtils.formatTwoDecimals(record.tradeAmount / 100f));
			}
			return convertView;
		}
	}

	private ListView listView;
	private ImageView noImage;
	private TextView noText;
	private PullToRefreshListView recordsView;
	private RecordAdapter recordAdapter;
	/**
	 * List bound to recordAdapter; onComplete replaces it with a copy holding month headers, while
	 * refreshData and onPostExecute edit it in place.
	 */
	private List<TradeList> records;
	/**
	 * Page fetched by the last refreshData transaction, read by that dialog's onComplete.
	 */
	private List<TradeList> newRecords;
	private LinearLayout conditionLayout;
	private RecordConditionAdapter optionAdapter;
	private LinearLayout nullRecordLayout;

	private LinearLayout indicatorLayout;
	/**
	 * Index 0 is the status tab, 1 the order type tab, 2 the consume type tab, matching the Type
	 * ordinals.
	 */
	private CheckBox[] checkBoxes = new CheckBox[3];
	private ImageView[] indicators = new ImageView[3];
	private Type selectedType = Type.DEFAULT;
	/**
	 * Row checked in the option list, or -1 for none; reset whenever the tab's Type changes.
	 */
	private int selectedPosition = -1;
	/**
	 * Option code passed to the OrderManager queries; onClick sets it back to "0" when the tab
	 * changes.
	 */
	private String filterValue = "0";
	/**
	 * Tab tapped last, or -1 before any tap.
	 */
	private int selectedIndex = -1;
	/**
	 * Whether the option panel should be open; tapping the tab already selected toggles it.
	 */
	private boolean optionsVisible = false;
	/**
	 * Page loaded last: 0 on a fresh load, raised by one on each pull-up.
	 */
	private int pageIndex = 0;

	private OrderManager orderManager;

	private LoadingDialog waitDialog;

	/**
	 * Header proxy kept so the last-updated label can be refreshed whenever page 0 is reloaded.
	 */
	private ILoadingLayout loadingLayout;

	/**
	 * The proxy for (true, false) is the pull-down header and the one for (false, true) is the
	 * pull-up footer; only the header gets a last-updated time.
	 */
	private void setupPullLabels() {
		ILoadingLayout layout;
		loadingLayout = recordsView.getLoadingLayoutProxy(true, false);
		loadingLayout.setPullLabel("你可劲拉，拉...");
		loadingLayout.setRefreshingLabel("好嘞，正在刷新...");
		loadingLayout.setReleaseLabel("你敢放，我就敢刷新...");
		loadingLayout.setLastUpdatedLabel(DateUtils.format(DateUtils.DEFAULT_PATTERN));
		layout = recordsView.getLoadingLayoutProxy(false, true);
		layout.setPullLabel("你可劲拉，拉...");
		layout.setRefreshingLabel("好嘞，正在加载更多...");
		layout.setReleaseLabel("你敢放，我就敢加载更多...");
	}

	/**
	 * Walks the given list removing rows with an empty seqNo, then rebuilds a new list adding a
	 * header whenever the yyyyMM prefix changes, so records must already be grouped by month.
	 * Example: trades in months A, A, B give header A, trade, trade, header B, trade.
	 */
	List<TradeList> insertDateHeaders(List<TradeList> records) {
		for (int i = 0; i < records.size(); i++) {
			if (TextUtils.isEmpty(records.get(i).seqNo)) {
				records.remove(i);
			}
		}
		List<TradeList> newRecords = new ArrayList<TradeList>();
		String date = "";
		for (TradeList record : records) {
			if (!date.equals(record.tradeDatetime.substring(0, 6))) {
				date = record.tradeDatetime.substring(0, 6);
				newRecords.add(new TradeList(date, 0));
			}
			newRecords.add(record);
		}
		return newRecords;
	}

	/**
	 * Uses this activity as the callback, so onTransaction reloads page 0 for the current filter
	 * and onComplete rebuilds the list; called from onResume and after an option is chosen.
	 */
	void showWaitDialog() {
		LoadingDialog dialog = new LoadingDialog(this);
		dialog.setMessage(getString(R.string.common_msg_label_waitting));
		dialog.setCallback(this);
		dialog.setCancelable(Boolean.valueOf(false));
		dialog.show();
	}

	/**
	 * When optionsVisible is set, syncs the tab check marks and indicator, shows the panel and
	 * fills it with options for selectedType; otherwise only hides the panel.
	 */
	void updateFilterUi() {

		if (optionsVisible) {
			// Clears every tab, then re-checks the one at selectedIndex.
			for (int i = 0; i < indicators.length; i++) {
				checkBoxes[i].setChecked(false);
				indicators[i].setVisibility(View.INVISIBLE);
				if (i == selectedIndex) {
					checkBoxes[i].setChecked(true);
				}
			}

			checkBoxes[selectedType.ordinal()].setChecked(true);
			indicators[selectedType.ordinal()].setVisibility(View.VISIBLE);
			indicatorLayout.setVisibility(View.VISIBLE);
			nullRecordLayout.setVisibility(View.GONE);
			conditionLayout.setVisibility(View.VISIBLE);

			// A new adapter per opening keeps the options in step with the selected tab.
			listView.setAdapter(optionAdapter = new RecordConditionAdapter(
					this, selectedType));

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen code becomes filterValue, the tab shows the option's label, and
					// showWaitDialog reloads page 0 with it.
					selectedPosition = position;
					filterValue = Integer.toString(optionAdapter
							.getCode2(position));
					conditionLayout.setVisibility(View.GONE);
					checkBoxes[selectedType.ordinal()]
							.setText(optionAdapter.getLabel(position));
					showWaitDialog();
					optionsVisible = false;
				}
			});

			// Reopening the same tab highlights the option chosen before, since selectedPosition
			// is only reset when the Type changes.
			if (selectedPosition != -1) {
				listView.setItemChecked(selectedPosition, true);
			}

		} else {
			conditionLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps TkbApplication.tradeInfos, keyed by seqNo, in line with the shown rows: an UNTOPUP row
	 * missing from the map gets an entry holding only its seqNO, and a mapped row no longer
	 * UNTOPUP is removed, which also ends the scan. Header rows and a null map are skipped.
	 */
	public void changeUntopupInfo(List<TradeList> records) {
		if (TkbApplication.tradeInfos != null) {
			for (int i = 0; i < records.size(); i++) {
				TradeList list = records.get(i);
				TradeInfo tradeInfo = TkbApplication.tradeInfos
						.get(list.seqNo);
				if (list != null && list.seqNo != null
						&& list.seqNo.length() > 0) {
					if (tradeInfo != null
							&& list.tradeStatus != OrderManager.TradeStatus.UNTOPUP) {
						TkbApplication.tradeInfos.remove(list.seqNo);
						break;
					} else if (tradeInfo == null
							&& list.tradeStatus == OrderManager.TradeStatus.UNTOPUP) {
						tradeInfo = new TradeInfo();
						tradeInfo.seqNO = list.seqNo;
						list.tradeAmount = list.tradeAmount;
						TkbApplication.tradeInfos.put(list.seqNo, tradeInfo);
					}
				}
			}
		}
	}

	/**
	 * Same dispatch on selectedType as onTransaction, but for the page passed in; a TKBException
	 * is printed and null returned.
	 */
	protected List<TradeList> doInBackground(Integer... params) {

		int pageIndex = params[0];
		List<TradeList> result = null;

		try {
			switch (selectedType) {
			case STATUS:
				result = orderManager.queryTrades(filterValue, pageIndex);
				break;
			case ORDER_TYPE:
				result = orderManager.queryTradesOfType1(filterValue, pageIndex);
				break;
			case CONSUME_TYPE:
				result = orderManager.queryTradesOfType3(filterValue, pageIndex);
				break;
			default:
				result = orderManager.queryTradeListByBatch(pageIndex);
				break;
			}
		} catch (TKBException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void findViews() {
		// Created first because every query here goes through it.
		orderManager = new OrderManager(this, getHelper());

		nullRecordLayout = (LinearLayout) findViewById(R.id.ll_null_record);
		noImage = (ImageView) findViewById(R.id.no_image);
		noText = (TextView) findViewById(R.id.no_text);

		indicatorLayout = (LinearLayout) findViewById(R.id.indicator);

		indicators[0] = (ImageView) findViewById(R.id.indicator_1);
		indicators[1] = (ImageView) findViewById(R.id.indicator_2);
		indicators[2] = (ImageView) findViewById(R.id.indicator_3);

		checkBoxes[0] = (CheckBox) findViewById(R.id.status);
		checkBoxes[1] = (CheckBox) findViewById(R.id.type);
		checkBoxes[2] = (CheckBox) findViewById(R.id.type2);

		checkBoxes[0].setOnClickListener(this);
		checkBoxes[1].setOnClickListener(this);
		checkBoxes[2].setOnClickListener(this);

		conditionLayout = (LinearLayout) findViewById(R.id.condition);
		conditionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				conditionLayout.setVisibility(View.GONE);
				nullRecordLayout.setVisibility(View.GONE);
				optionsVisible = false;
			}
		});

		listView = (ListView) findViewById(R.id.listview);
		// Single choice lets setItemChecked highlight one option at a time.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		recordsView = (PullToRefreshListView) findViewById(R.id.records);
		recordsView.setOnItemClickListener(this);
		// With no network at start-up the empty layout shows a network-failure image and text, the
		// list is hidden, and no refresh listener or pull labels are set.
		if (!AppUtils.isNetworkConnected(RecordListActivity.this)) {
			nullRecordLayout.setVisibility(View.VISIBLE);
			recordsView.setVisibility(View.GONE);
			noImage.setVisibility(View.VISIBLE);
			noImage.setBackgroundResource(R.drawable.network_failure);
			noText.setVisibility(View.VISIBLE);
			noText.setText(R.string.common_toast_net_content_fail);
		} else {
			recordsView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-down restarts at page 0; pull-up raises the field before asking
							// for the next page.
							pageIndex = 0;
							refreshData(pageIndex);
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							pageIndex++;
							refreshData(pageIndex);
						}
					});
			setupPullLabels();
		}

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_record_list;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open option panel; otherwise it goes to HomeActivity in a new task
		// and finishes.
		if (conditionLayout.getVisibility() == View.VISIBLE) {
			conditionLayout.setVisibility(View.GONE);
			optionsVisible = false;
		} else {
			startActivity(new Intent(this, HomeActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			finish();
		}
	}

	/**
	 * Applies the same tab logic as onClick but keeps filterValue; when a tab is unchecked the
	 * last selected tab is checked again, so one tab always stays checked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.status:
				// Tapping a different tab always opens the panel; tapping the current one toggles
				// it.
				if (selectedIndex != 0) {
					optionsVisible = true;
				} else {
					optionsVisible = !optionsVisible;
				}
				// Moving from another tab puts back the default labels, dropping an option label
				// set earlier.
				if (selectedIndex == 1 || selectedIndex == 2) {
					checkBoxes[0].setText(getString(R.string.label_trade_status));
					checkBoxes[1].setText(getString(R.string.label_trade_type));
					checkBoxes[2].setText(getString(R.string.label_trade_type2));
				} else {
					checkBoxes[1].setClickable(true);// 改变原来的状态
				}
				selectedIndex = 0;

				if (selectedType != Type.STATUS) {
					selectedPosition = -1;
				}
				selectedType = Type.STATUS;
				break;
			case R.id.type:
				if (selectedIndex != 1) {
					optionsVisible = true;
				} else {
					optionsVisible = !optionsVisible;
				}
				if (selectedIndex == 0 || selectedIndex == 2) {
					checkBoxes[0].setText(getString(R.string.label_trade_status));
					checkBoxes[1].setText(getString(R.string.label_trade_type));
					checkBoxes[2].setText(getString(R.string.label_trade_type2));
				} else {
					checkBoxes[1].setClickable(true);
				}
				selectedIndex = 1;

				if (selectedType != Type.ORDER_TYPE) {
					selectedPosition = -1;
				}
				selectedType = Type.ORDER_TYPE;
				break;
			case R.id.type2:
				if (selectedIndex != 2) {
					optionsVisible = true;
				} else {
					optionsVisible = !optionsVisible;
				}
				if (selectedIndex == 0 || selectedIndex == 1) {
					checkBoxes[0].setText(getString(R.string.label_trade_status));
					checkBoxes[1].setText(getString(R.string.label_trade_type));
					checkBoxes[2].setText(getString(R.string.label_trade_type2));
				} else {
					checkBoxes[2].setClickable(true);
				}
				selectedIndex = 2;

				if (selectedType != Type.CONSUME_TYPE) {
					selectedPosition = -1;
				}
				selectedType = Type.CONSUME_TYPE;
				break;
			}
			updateFilterUi();
		} else {
			checkBoxes[selectedIndex].setChecked(true);
			conditionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * For the tapped tab: opens or toggles the panel, checks the tab, restores default labels when
	 * switching, resets selectedPosition and filterValue if the Type changes, then redraws the
	 * panel.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status:
			if (selectedIndex != 0) {
				optionsVisible = true;
			} else {
				optionsVisible = !optionsVisible;
			}
			checkBoxes[0].setChecked(true);
			if (selectedIndex == 1 || selectedIndex == 2) {
				checkBoxes[0].setText(getString(R.string.label_trade_status));
				checkBoxes[1].setText(getString(R.string.label_trade_type));
				checkBoxes[2].setText(getString(R.string.label_trade_type2));
			}
			selectedIndex = 0;

			if (selectedType != Type.STATUS) {
				selectedPosition = -1;
				filterValue = "0";
			}
			selectedType = Type.STATUS;
			break;
		case R.id.type:
			if (selectedIndex != 1) {
				optionsVisible = true;
			} else {
				optionsVisible = !optionsVisible;
			}
			checkBoxes[1].setChecked(true);
			if (selectedIndex == 0 || selectedIndex == 2) {
				checkBoxes[0].setText(getString(R.string.label_trade_status));
				checkBoxes[1].setText(getString(R.string.label_trade_type));
				checkBoxes[2].setText(getString(R.string.label_trade_type2));
			}
			selectedIndex = 1;

			if (selectedType != Type.ORDER_TYPE) {
				selectedPosition = -1;
				filterValue = "0";
			}
			selectedType = Type.ORDER_TYPE;
			break;
		case R.id.type2:
			if (selectedIndex != 2) {
				optionsVisible = true;
			} else {
				optionsVisible = !optionsVisible;
			}
			checkBoxes[2].setChecked(true);
			if (selectedIndex == 0 || selectedIndex == 1) {
				checkBoxes[0].setText(getString(R.string.label_trade_status));
				checkBoxes[1].setText(getString(R.string.label_trade_type));
				checkBoxes[2].setText(getString(R.string.label_trade_type2));
			}
			selectedIndex = 2;

			if (selectedType != Type.CONSUME_TYPE) {
				selectedPosition = -1;
				filterValue = "0";
			}
			selectedType = Type.CONSUME_TYPE;
			break;
		}

		updateFilterUi();
	}

	@Override
	public void onComplete(LoadingDialog dialog, Throwable ex) {
		// An error only shows its message; the previous list stays.
		if (ex != null) {
			ToastUtil.showToast(this, ex.getMessage());
		} else {
			// An empty page 0 hides the list and shows the empty layout instead.
			if (records.size() == 0) {
				recordsView.setVisibility(View.GONE);
				nullRecordLayout.setVisibility(View.VISIBLE);
			} else {
				recordsView.setVisibility(View.VISIBLE);
				nullRecordLayout.setVisibility(View.GONE);

				// Headers are added before binding, then unfinished top-ups are synced into
				// tradeInfos.
				records = insertDateHeaders(records);
				recordAdapter = new RecordAdapter(RecordListActivity.this,
						records);
				recordsView.setAdapter(recordAdapter);
				changeUntopupInfo(records);
			}
		}
	}

	@Override
	public void onDismiss(LoadingDialog dialog) {

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		// Opens the result screen for the tapped trade, passing its seqNo and asking for the
		// button to be shown.
		TradeList tradeList = (TradeList) adapterView
				.getItemAtPosition(position);
		Intent intent = new Intent(this, TopupResultActivity.class);
		intent.putExtra("com.sollanex.tkb.EXTRA_SHOW_BUTTON", true);
		intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", tradeList.seqNo);
		startActivity(intent);
	}

	/**
	 * Any menu item returns to HomeActivity in a new task and closes this screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, HomeActivity.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		finish();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Merges a fetched page like refreshData's onComplete: page 0 clears the list first, later
	 * pages are appended.
	 */
	protected void onPostExecute(List<TradeList> newRecords) {
		if (newRecords != null) {
			if (pageIndex == 0) {
				loadingLayout
						.setLastUpdatedLabel(DateUtils
								.format(DateUtils.DEFAULT_PATTERN));
				if (records != null) {
					records.clear();
					recordAdapter.notifyDataSetChanged();
				}
			}
			records.addAll(newRecords);
			// Headers are rebuilt over the whole list so a month split across pages keeps one
			// header, e.g. page 0 ending in month A and page 1 starting in A still give a single
			// header A.
			List<TradeList> newList = insertDateHeaders(records);
			records.clear();
			records.addAll(newList);
			recordAdapter.notifyDataSetChanged();
		}
		// Stops the refresh spinner whether or not a page arrived.
		recordsView.onRefreshComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showWaitDialog();
	}

	@Override
	protected void onStop() {
		// Hides the panel so it is closed when the screen comes back.
		super.onStop();
		conditionLayout.setVisibility(View.GONE);
		optionsVisible = false;
	}

	/**
	 * Resets pageIndex so the next pull-up asks for page 1; TKBException is declared rather than
	 * caught here.
	 */
	@Override
	public void onTransaction(LoadingDialog dialog) throws TKBException {
		pageIndex = 0;

		switch (selectedType) {
		case STATUS:
			records = orderManager.queryTrades(filterValue, pageIndex);
			break;
		case ORDER_TYPE:
			records = orderManager.queryTradesOfType1(filterValue, pageIndex);
			break;
		case CONSUME_TYPE:
			records = orderManager.queryTradesOfType3(filterValue, pageIndex);
			break;
		default:
			records = orderManager.queryTradeListByBatch(pageIndex);
			break;
		}

	}

	/**
	 * Reuses waitDialog while it is showing, otherwise makes a new one; the callback fetches into
	 * newRecords, then merges that page into records in place.
	 */
	public void refreshData(final int pageIndex) {

		if (waitDialog == null || !waitDialog.isShowing()) {
			waitDialog = new LoadingDialog(this);
		}

		waitDialog.setCallback(new LoadingDialog.TransactionCallback() {

			@Override
			public void onComplete(LoadingDialog dialog, Throwable ex) {
				// On error the spinner is stopped and the message shown; records stay as they
				// were.
				if (ex != null) {
					recordsView.onRefreshComplete();
					ToastUtil.showToast(RecordListActivity.this,
							ex.getMessage());
				} else {
					if (newRecords != null) {
						// Reads the activity field, which holds the same value as the parameter
						// because both pull listeners pass that field in.
						if (RecordListActivity.this.pageIndex == 0) {
							loadingLayout
									.setLastUpdatedLabel(DateUtils
											.format(DateUtils.DEFAULT_PATTERN));
							if (records != null) {
								records.clear();
								recordAdapter.notifyDataSetChanged();
							}
						}
						// Pages are appended and the month headers rebuilt over the whole list
						// before the adapter is notified.
						records.addAll(newRecords);
						List<TradeList> newList = insertDateHeaders(records);
						records.clear();
						records.addAll(newList);
						recordAdapter.notifyDataSetChanged();
						changeUntopupInfo(records);
					}
					recordsView.onRefreshComplete();
				}

			}

			@Override
			public void onDismiss(LoadingDialog dialog) {

			}

			@Override
			public void onTransaction(LoadingDialog dialog) throws TKBException {
				// Uses the captured pageIndex parameter, so this transaction fetches the page it
				// was started for.
				switch (selectedType) {
				case STATUS:
					newRecords = orderManager.queryTrades(filterValue,
							pageIndex);
					break;
				case ORDER_TYPE:
					newRecords = orderManager.queryTradesOfType1(filterValue,
							pageIndex);
					break;
				case CONSUME_TYPE:
					newRecords = orderManager.queryTradesOfType3(filterValue,
							pageIndex);
					break;
				default:
					newRecords = orderManager.queryTradeListByBatch(pageIndex);
					break;
				}

			}

		});
		waitDialog.setCancelable(Boolean.valueOf(false));
		waitDialog.setShowLoading(false);
		waitDialog.show();
	}

	@Override
	public void setLeftBtn() {
		super.setLeftBtn();
		// After the base behaviour, opens HomeActivity without the new-task flag used by back and
		// the menu.
		startActivity(new Intent(RecordListActivity.this, HomeActivity.class));
	}

	@Override
	protected boolean showOpenNFCLog() {
		return false;
	}

}
