/*
 * Shows the user's trade history as a pull-to-refresh list, with a panel for filtering by trade
 * status or trade type. Every request goes through OrderRequestPresenter with the code
 * "REQUEST_USER_TRADE_LIST". loadDataSuccess merges each page into tradeList, and
 * loadDataCompleted ends the refresh animation and steps pageNo back when a later page arrives
 * empty. Tapping the status or type tab fills statusItems with the matching options and opens the
 * condition panel. Choosing an option stores type1 and status1, closes the panel and reloads from
 * page 1.
 */
package com.sollanex.tkb.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.order.TradeItemInfo;
import com.sollanex.tkb.bean.order.TradeListRespBean;
import com.sollanex.tkb.bean.order.TradeStatusItemInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.order.OrderRequestPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.order.adapter.TradeItemAdapter;
import com.sollanex.tkb.ui.activity.order.adapter.TradeStatusAdapter;
import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.enums.BusiCode;
import com.sollanex.tkb.utils.enums.TradeStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史订单界面
 */
public class TradeListActivity extends BaseActivity implements
		ItemClickListener {

	@BindView(R.id.baricon)
	ImageView baricon;
	@BindView(R.id.bartitle)
	TextView bartitle;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.status)
	CheckBox status;
	@BindView(R.id.type)
	CheckBox type;
	@BindView(R.id.indicator_1)
	ImageView indicator1;
	@BindView(R.id.indicator_2)
	ImageView indicator2;
	@BindView(R.id.indicator)
	LinearLayout indicator;
	@BindView(R.id.records)
	PullToRefreshListView records;
	@BindView(R.id.oprtion_list)
	RecyclerView oprtionList;
	@BindView(R.id.condition)
	LinearLayout condition;
	@BindView(R.id.no_image)
	ImageView noImage;
	@BindView(R.id.no_text)
	TextView noText;

	@BindView(R.id.ll_null_record)
	LinearLayout llNullRecord;

	private ILoadingLayout headerLayout;

	private TradeItemAdapter tradeAdapter;
	OrderRequestPresenter presenter;
	List<TradeItemInfo> tradeList;

	private String field = null;// 查询域
	private String value = null;// 值
	/**
	 * A value of -1 means no filter for type1 and status1. onItemClick resets both to -1 when the
	 * chosen option has a negative status code.
	 */
	private int type1 = -1;// 交易类型
	private int status1 = -1;// 交易状态
	private int pageNo = 1;// 查询页码
	private int pageSize = 10;// 每页个数
	/**
	 * requestTradeList resets this to false, and only a non-empty page sets it to true.
	 * loadDataCompleted uses it to decide whether to keep an incremented pageNo.
	 */
	private boolean pageLoaded = false;// 本次请求是否取得数据

	/**
	 * These flags record which tab's panel is open. onClick clears the other tab's flag, so at
	 * most one is true afterwards.
	 */
	private boolean statusFilterOn = false;
	private boolean typeFilterOn = false;

	private List<TradeStatusItemInfo> statusItems;
	TradeStatusAdapter statusAdapter;

	@Override
	public void devConnect(final BtDevice device) {

	}

	@Override
	public void devDisConnect(final BtDevice device) {

	}

	@Override
	public void findQRDevInfo(final DevInfo device) {

	}

	@Override
	public void findBTDevInfo(final BtDevice device) {

	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_trade_list;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The presenter must exist before onResume issues its first request.
		presenter = new OrderRequestPresenter(this, this);

		updateIndicators();
		setupPullToRefresh();
		statusItems = new ArrayList<TradeStatusItemInfo>();
		tradeList = new ArrayList<TradeItemInfo>();
		// Both adapters wrap the same list objects that loadDataSuccess and onClick change in
		// place. The lists must only be cleared and refilled, never replaced, or the adapters
		// would show stale data.
		tradeAdapter = new TradeItemAdapter(this, tradeList, this);
		records.setAdapter(tradeAdapter);

		statusAdapter = new TradeStatusAdapter(this, statusItems,
				R.layout.item_records_condition, this);
		oprtionList.setLayoutManager(new LinearLayoutManager(this));
		oprtionList.setAdapter(statusAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen resumes, it reloads from page 1 and drops any further pages already
		// loaded.
		pageNo = 1;
		requestTradeList();
	}

	public void requestTradeList() {
		pageLoaded = false;
		presenter.requestTradeList(field, value, type1, status1, pageNo, pageSize,
				"REQUEST_USER_TRADE_LIST");
	}

	public void updateIndicators() {
		indicator1.setVisibility(status.isChecked() ? View.VISIBLE
				: View.INVISIBLE);
		indicator2
				.setVisibility(type.isChecked() ? View.VISIBLE : View.INVISIBLE);
	}

	public void resetFilters() {
		status.setChecked(false);
		type.setChecked(false);
	}

	/**
	 * The panel shows when either flag is set. The items are sorted and the current status1 is
	 * marked as selected; status1 is passed even when the type tab is open.
	 */
	public void refreshConditionPanel() {
		if (statusFilterOn || typeFilterOn) {
			Collections.sort(statusItems);
			condition.setVisibility(View.VISIBLE);
			statusAdapter.setSelectedCode(status1);
			statusAdapter.refreshData();
		} else {
			condition.setVisibility(View.GONE);
		}
	}

	private void setupPullToRefresh() {
		// (true, false) selects only the pull-down header's labels, and the footer proxy below
		// uses (false, true) for pull-up.
		headerLayout = records.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel("你可劲拉，拉...");
		headerLayout.setRefreshingLabel("好嘞，正在刷新...");
		headerLayout.setReleaseLabel("你敢放，我就敢刷新...");
		headerLayout.setLastUpdatedLabel(DateUtil.getNow(DateUtil.FORMAT_LONG));

		final ILoadingLayout footerLayout = records.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel("你可劲拉，拉...");
		footerLayout.setRefreshingLabel("好嘞，正在加载更多...");
		footerLayout.setReleaseLabel("你敢放，我就敢加载更多...");

		records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down restarts from page 1, so loadDataSuccess replaces the list instead
				// of appending to it.
				pageNo = 1;
				requestTradeList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageNo is advanced before the result is known. For example, going from page 3 to
				// 4 and getting an empty page leaves pageLoaded false, and loadDataCompleted moves
				// pageNo back to 3.
				pageNo++;
				requestTradeList();
			}
		});
	}

	/**
	 * 更新列表，并处理无数据的情况
	 */
	public void refreshList() {
		tradeAdapter.notifyDataSetChanged();
		// An empty result hides the list and shows the tappable empty-record panel, which reloads
		// the current page.
		if (tradeList == null || tradeList.size() <= 0) {
			// 没有订单信息，隐藏
			records.setVisibility(View.GONE);
			llNullRecord.setVisibility(View.VISIBLE);
		} else {
			// 有信息，显示
			records.setVisibility(View.VISIBLE);
			llNullRecord.setVisibility(View.GONE);
		}
	}

	@OnClick({ R.id.ll_null_record, R.id.baricon, R.id.status, R.id.type })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status:
			resetFilters();
			status.setChecked(true);
			// The flag toggles, so tapping the same tab twice opens and then closes the panel. The
			// tab itself stays checked both times, so its indicator stays visible. Coming from the
			// type tab, statusFilterOn is already false, so one tap opens the panel.
			statusFilterOn = statusFilterOn ? false : true;
			typeFilterOn = false;
			statusItems.clear();
			// The options are replaced in place so that statusAdapter sees them through its shared
			// list.
			statusItems.addAll(TradeStatus.getStatusItemInfos());
			updateIndicators();
			refreshConditionPanel();
			break;
		case R.id.type:
			resetFilters();
			type.setChecked(true);
			typeFilterOn = typeFilterOn ? false : true;
			statusFilterOn = false;
			statusItems.clear();
			statusItems.addAll(BusiCode.getStatusItemInfos());
			updateIndicators();
			refreshConditionPanel();
			break;
		case R.id.baricon:
			finish();
			break;
		case R.id.ll_null_record:
			// 点击空白处，刷新界面
			requestTradeList();
			break;
		}
	}

	@Override
	public void loadDataSuccess(BaseRespBean resp, String transCode) {
		super.loadDataSuccess(resp, transCode);
		// Other requests share these callbacks, so only this transaction code is handled.
		if ("REQUEST_USER_TRADE_LIST".equals(transCode)) {
			if (resp != null) {
				TradeListRespBean bean = (TradeListRespBean) resp.getData();
				if (bean != null) {
					List<TradeItemInfo> list = bean.getDataList();
					if (list != null) {
						// An empty list still counts as a reply but leaves pageLoaded false, which
						// makes loadDataCompleted undo a pull-up increment.
						pageLoaded = !list.isEmpty();
						// Page 1 replaces the contents and scrolls to the top; later pages are
						// appended.
						if (pageNo == 1) {
							tradeList.clear();
							records.getRefreshableView().setSelection(0);
						}
						tradeList.addAll(list);
						refreshList();
					}
				}
			}
		}
	}

	@Override
	public void loadDataCompleted(String transCode) {
		super.loadDataCompleted(transCode);
		if ("REQUEST_USER_TRADE_LIST".equals(transCode)) {
			records.onRefreshComplete();
			// The pageNo > 1 check keeps the first page from dropping to 0. A failed request also
			// leaves pageLoaded false, so a pull-up is undone in that case too.
			if (!pageLoaded && pageNo > 1) {
				pageNo--;
			}
		}
	}

	@Override
	public void onItemClick(Object data, View view, int pos) {
		// A trade row opens the detail screen and passes its sequence number under
		// "DATA_TRADELIST_TO_TRADEINFO_ORDERNO".
		if (data instanceof TradeItemInfo) {
			TradeItemInfo item = (TradeItemInfo) data;
			Intent intent = new Intent();
			intent.setClass(this, TradeInfoActivity.class);
			intent.putExtra("DATA_TRADELIST_TO_TRADEINFO_ORDERNO",
					item.getSeqNo());
			startActivity(intent);
		}

		if (data instanceof TradeStatusItemInfo) {
			TradeStatusItemInfo item = (TradeStatusItemInfo) data;
			if (item != null) {
				// A negative status code clears both filters to -1. Otherwise, both the type and
				// the code are taken from the chosen option.
				if (item.getStatusCode() >= 0) {
					type1 = item.getType();
					status1 = item.getStatusCode();
				} else {
					type1 = -1;
					status1 = -1;
				}
			}

			// Any option choice resets paging to page 1 with 10 rows, closes both panels and
			// reloads with the new filters.
			pageNo = 1;
			pageSize = 10;
			statusFilterOn = false;
			typeFilterOn = false;
			refreshConditionPanel();
			requestTradeList();

		}
	}

}
