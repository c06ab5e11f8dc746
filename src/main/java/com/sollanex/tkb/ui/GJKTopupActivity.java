/*
 * Runs a four-step card top-up flow (read card, choose amount, payment, top-up) as fragments in a
 * pager that the user cannot swipe, with a step indicator kept on the same index. Reader events
 * from the base activity, Bluetooth callbacks and NFC tag responses go to the fragment at the
 * current pager index. That works because fragmentList, stepBeans and the pager share one order. A
 * card read on page 0 or 1 hands its data to page 1 and moves there, while page 3 gets data in
 * place. Leaving is blocked during card work, needs confirmation on page 3 and opens the result
 * page from page 2.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.card.CardChannel;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.model.TopupStepBean;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.ui.adapter.NavigationPagerAdapter;
import com.sollanex.tkb.ui.adapter.TopupStepAdapter;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InlinedApi")
public class GJKTopupActivity extends TradeBaseActivity implements NfcActivity.TagResponder {
	/**
	 * Added to fragmentList in the order read card (0), choose amount (1), payment (2), top-up
	 * (3), so the pager index used everywhere below is also this list index.
	 */
	GJKTopup2Fragment chooseAmountFragment;
	GJKTopup1Fragment readCardFragment;
	GJKTopup3Fragment paymentFragment;
	GJKTopup4Fragment topupFragment;

	private CustomViewPager viewPager;
	private Handler handler;
	private TradeInfo tradeInfo;
	private TextView titleView;
	private NavigationPagerAdapter<GJKTopupFragment> pagerAdapter;
	private RecyclerView stepRecyclerView;
	private TopupStepAdapter stepAdapter;
	private List<TopupStepBean> stepBeans = new ArrayList<>();
	private List<GJKTopupFragment> fragmentList = new ArrayList<>();
	private ToggleButton[] toggleButtons = new ToggleButton[4];
	private View[] stepViews = new View[3];

	public static final String EXTRA_PAGE_ID = "com.sollanex.tkb.EXTRA_PAGE_ID";
	public static final String EXTRA_DATA = "com.sollanex.tkb.EXTRA_DATA";

	/**
	 * Reads the sequence number saved under "mSeqNo" (empty if absent) and passes it to the result
	 * screen, then finishes so back does not return into this flow.
	 */
	private void openResultPage() {
		UserPreference userPreference = new UserPreference(this);
		String seqNo = userPreference.getStringData("mSeqNo", "");
		Intent intent = new Intent(this, TopupResultActivity.class);
		intent.putExtra("com.sollanex.tkb.EXTRA_SEQ_NO", seqNo);
		startActivity(intent);
		finish();
	}

	/**
	 * Pager position and step index line up because stepBeans and fragmentList use the same
	 * four-step order.
	 */
	void selectStep(int position) {
		stepAdapter.setSelectedStep(position);
	}

	@Override
	protected void blueToothDisConnect() {
		int currentId = viewPager.getCurrentItem();
		if (currentId != 2) {
			reconnect(this, true);
		}
		fragmentList.get(currentId).BlueToothDisConnect();
	}

	/**
	 * With an NFC adapter, prompts only in pollMode 0; without one, prompts unless connectionType
	 * is 1. In both branches a null or connected btHelper means no prompt.
	 */
	public void checkMode() {
		if (mAdapter != null) {
			if ((TkbApplication.pollMode == 0) && (btHelper != null && !btHelper.isConnected())) {
				checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist2));
			}
		} else {
			if ((TkbApplication.connectionType != 1) && (btHelper != null && !btHelper.isConnected())) {
				checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist));
			}
		}
	}

	@Override
	protected void connected() {
		if (viewPager == null)
			return;
		int currentId = viewPager.getCurrentItem();
		switch (currentId) {
		case 0:
			fragmentList.get(0).setData(btHelper);
			break;
		case 3:
			fragmentList.get(3).setData(btHelper);
			break;
		}
		fragmentList.get(currentId).divConnect();
	}

	CommonDialog dialog = null;

	/**
	 * The negative button dismisses and leaves to the result page; the neutral one only dismisses.
	 * The listeners read the dialog field, so they act on the dialog created by the latest call.
	 */
	protected void dialog(String Title, String message) {
		dialog = new CommonDialog(this);
		dialog.setMessage(message);
		dialog.setTitleText(Title);
		dialog.setNegativeButton("确认", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				openResultPage();
			}
		});

		dialog.setNeutralButton("取消", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

			}
		});

		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void findViews() {
		// Called first so titleView is assigned before the visibility changes below; it runs again
		// later with the final title.
		setTitleInfo(getTitle().toString(), false);
		TkbApplication.tradeType = 1;

		stepRecyclerView = (RecyclerView) findViewById(R.id.operation_step);
		stepBeans.add(new TopupStepBean(getString(R.string.label_read_card), R.drawable.bg_operation_card_step_read));
		stepBeans.add(new TopupStepBean(getString(R.string.label_choose_amount2), R.drawable.bg_operation_card_step_order));
		stepBeans.add(new TopupStepBean(getString(R.string.label_payment), R.drawable.bg_operation_card_step_pay));
		stepBeans.add(new TopupStepBean(getString(R.string.label_topup2), R.drawable.bg_operation_card_step_topup));
		stepAdapter = new TopupStepAdapter(this, stepBeans, R.layout.item_operation_step_view, 0);
		// Four columns place the four steps in one row. The list is disabled so it only shows
		// progress.
		stepRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
		stepRecyclerView.setAdapter(stepAdapter);
		stepRecyclerView.setEnabled(false);
		stepAdapter.setSelectedStep(0);

		readCardFragment = new GJKTopup1Fragment();
		chooseAmountFragment = new GJKTopup2Fragment();
		paymentFragment = new GJKTopup3Fragment();
		topupFragment = new GJKTopup4Fragment();
		fragmentList.add(readCardFragment);
		fragmentList.add(chooseAmountFragment);
		fragmentList.add(paymentFragment);
		fragmentList.add(topupFragment);

		viewPager = (CustomViewPager) findViewById(R.id.pager);
		// Together with the touch listener that consumes every touch, this means pages change only
		// through setCurrentItem calls.
		viewPager.setCanScroll(false);
		pagerAdapter = new NavigationPagerAdapter<>(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				selectStep(position);
			}
		});

		setTitleInfo(getString(R.string.item_yktcz), false);

		// The start page comes from the intent (default 0), and the extras go to the fragment that
		// needs them: page 2 gets them directly, a sequence-number extra sends them to page 3, and
		// EXTRA_DATA sends them to page 1 and moves there.
		int pageId = getIntent().getIntExtra(EXTRA_PAGE_ID, 0);
		setCurrentItem(pageId, btHelper);
		if (pageId == 2) {
			fragmentList.get(2).setArguments(getIntent().getExtras());
		} else if (getIntent().hasExtra("com.sollanex.tkb.EXTRA_SEQ_NO")) {
			Bundle bundle = getIntent().getExtras();
			bundle = new Bundle();
			bundle.putString("com.sollanex.tkb.EXTRA_SEQ_NO", getIntent().getStringExtra("com.sollanex.tkb.EXTRA_SEQ_NO"));
			fragmentList.get(3).setArguments(getIntent().getExtras());
		} else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_DATA)) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null && bundle.containsKey(EXTRA_DATA)) {
				TradeInfo tradeInfo = bundle.getParcelable(EXTRA_DATA);
				if (tradeInfo != null) {
					// Read once by operate_Again, which then keeps btHelper.connected true a
					// single time instead of clearing it.
					hasTradeData = true;
				}
			}
			fragmentList.get(1).setArguments(getIntent().getExtras());
			viewPager.setCurrentItem(1);
			titleView.setVisibility(View.GONE);
		}
		tradeInfo = new TradeInfo();
		// Bound to the looper of the thread running findViews. Message 1 moves to the amount page
		// and hides the title; other codes, such as 3 from the Bluetooth response, cause no page
		// change.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle bundle;
				bundle = (Bundle) msg.obj;
				if (msg.what == 1) {
					viewPager.setCurrentItem(1);
					titleView.setVisibility(View.GONE);
				}
			}
		};

		// In connection type 1 a device list screen opens on top, unless the flow starts on the
		// top-up page.
		if (TkbApplication.connectionType == 1) {
			if (viewPager.getCurrentItem() != 3) {
				Intent intent = new Intent(this, ListViewImageViewActivity.class);
				intent.putExtra("ISBACK", false);
				startActivity(intent);
			}
		}
	}

	protected int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_gjk_topup;
	}

	public BluetoothFacade getbtHelper() {
		return btHelper;
	}

	@Override
	protected void inputOver() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (btHelper != null && btHelper.isConnected()) {
			btHelper.connected = false;
		} else {
			operate_Again(3);
		}
	}

	@Override
	protected boolean isOperateCard() {
		return fragmentList.get(viewPager.getCurrentItem()).isOperateCard();
	}

	@Override
	protected void isReadOver() {
		// Pager null means findViews has not run yet, so there is no fragment to notify; the same
		// guard appears in the reader callbacks below.
		super.isReadOver();
		if (viewPager == null)
			return;
		int currentId = viewPager.getCurrentItem();
		fragmentList.get(currentId).isReadOver();
	}

	@Override
	protected void isReadingCard() {
		super.isReadingCard();
		if (viewPager == null)
			return;
		int currentId = viewPager.getCurrentItem();
		// Forwarded only once the fragment is attached, since the event can arrive before the
		// pager adds it.
		if (fragmentList.get(currentId) != null && fragmentList.get(currentId).isAdded()) {
			fragmentList.get(currentId).isReadingCard();
		}

	}

	@Override
	protected void isScanningBlueTooth() {
		super.isScanningBlueTooth();
		if (viewPager == null)
			return;
		int currentId = viewPager.getCurrentItem();
		fragmentList.get(currentId).isFindingBlueTooth();
	}

	@Override
	protected void notFoundDevOrScanEnd() {
		super.notFoundDevOrScanEnd();
		if (viewPager == null)
			return;
		int currentId = viewPager.getCurrentItem();
		if (fragmentList != null && fragmentList.get(currentId) != null) {
			fragmentList.get(currentId).finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && data.getExtras() != null && data.getExtras().containsKey("pay_result")) {
			String resultString = data.getExtras().getString("pay_result");
			if ("success".equals(resultString)) {
				if (paymentFragment != null) {
					paymentFragment.setResult();
				}
			} else if ("fail".equals(resultString)) {
				ToastUtil.showToastResId(this, R.string.pay_error_fail);
				openResultPage();
			} else if ("cancel".equals(resultString)) {
				ToastUtil.showToastResId(this, R.string.pay_error_cancel);
				openResultPage();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (!fragmentList.get(viewPager.getCurrentItem()).isOperateCard()) {
			if (viewPager.getCurrentItem() == 3) {
				dialog("温馨提示", "确认退出充值吗？");
				return true;
			} else if (viewPager.getCurrentItem() == 2) {
				openResultPage();
			}
			return super.onKeyDown(keyCode, event);
		} else {
			ToastUtil.showToast(this, "正在操作卡片,请稍候!");
			return true;
		}
	}

	public String seqNo = "";
	/**
	 * Source of the last card read: 1 for NFC, 0 for Bluetooth, -1 before any read.
	 */
	public int devLabel = -1;
	private boolean hasTradeData = false;

	@Override
	public void onResponse(Intent intent) {
		if (viewPager != null && TkbApplication.pollMode == 1) {
			int currentId = viewPager.getCurrentItem();
			if (currentId <= 3) {
				Bundle extras = new Bundle();
				extras.putParcelable(NfcAdapter.EXTRA_TAG, intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
				extras.putInt("com.sollanex.tkb.EXTRA_DEV_LABLE", 1);
				switch (currentId) {
				case 0:
				case 1:
					// 当前在读卡页面跳转到下一个充值信息界面
					fragmentList.get(1).setData(extras, btHelper);
					viewPager.setCurrentItem(1);
					devLabel = 1;
					titleView.setVisibility(View.GONE);
					break;
				case 3:
					fragmentList.get(3).setData(extras, btHelper);
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public synchronized void onResponse(BluetoothFacade btHelper) {
		if (viewPager != null) {
			int currentId = viewPager.getCurrentItem();
			if (currentId <= 3) {
				Bundle b = new Bundle();
				b.putInt("com.sollanex.tkb.EXTRA_DEV_LABLE", 0);
				switch (currentId) {
				case 0:
				case 1:
					fragmentList.get(1).setData(b, btHelper);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = b;
					devLabel = 0;
					handler.sendMessage(msg);
					break;
				case 3:
					fragmentList.get(3).setData(b, btHelper);
					Message msg1 = Message.obtain();
					msg1.what = 3;
					msg1.obj = b;
					handler.sendMessage(msg1);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		if (viewPager.getCurrentItem() != 2)
			checkMode();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Skipped entirely in debug mode. For Bluetooth it clears the connected flag, unless a trade
	 * was passed in, in which case the flag is kept once. For NFC it replays the stored tag only
	 * when the current page equals currentPage, or is 0 while 1 is requested. Example:
	 * operate_Again(3) on page 3 resends the tag to the top-up fragment; on page 2 nothing
	 * happens.
	 */
	public void operate_Again(int currentPage) {
		if (TkbApplication.debugMode) {
			return;
		}

		if (btHelper != null && btHelper.isConnected()) {
			btHelper.connected = false;

			if (hasTradeData) {
				btHelper.connected = true;
				hasTradeData = false;
			}
		} else {
			if (viewPager != null && TkbApplication.intent != null) {
				int currentId = viewPager.getCurrentItem();
				if (currentId <= 3) {
					if (currentId == currentPage || (currentId == 0 && currentPage == 1)) {
						CardChannel testChannel;
						Tag tag;
						tag = TkbApplication.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
						testChannel = CardChannel.getInstance(tag, this);
						// Any open channel is closed first so the fragment can open a fresh
						// connection to the same tag.
						if (testChannel != null) {
							if (testChannel.isConnected()) {
								testChannel.disconnect();
							}
						}
						Bundle extras = new Bundle();
						extras.putParcelable(NfcAdapter.EXTRA_TAG, TkbApplication.intent.getParcelableExtra(NfcAdapter.EXTRA_TAG));
						extras.putInt("com.sollanex.tkb.EXTRA_DEV_LABLE", 1);
						// Wraps the dispatch in the reading and read-over notifications so the
						// fragment shows progress around it.
						isReadingCard();
						switch (currentId) {
						case 0:
						case 1:
							// 当前在读卡页面跳转到下一个充值信息界面
							fragmentList.get(1).setData(extras, btHelper);
							viewPager.setCurrentItem(1);
							titleView.setVisibility(View.GONE);
							break;
						case 3:
							fragmentList.get(3).setData(extras, btHelper);
							break;
						default:
							break;
						}
						isReadOver();
					}
				}
			} else {
				isReadOver();
			}
		}
	}

	@Override
	protected boolean readCardInActivity() {
		return true;
	}

	/**
	 * The title (device selector) shows only on the read-card and top-up pages, where a card
	 * reader is used.
	 */
	public void setCurrentItem(int i) {
		viewPager.setCurrentItem(i);
		fragmentList.get(viewPager.getCurrentItem()).selectItem();
		if (i == 0 || 3 == i) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Data arrives before the switch. Moving to page 3 also replays the NFC tag or resets the
	 * Bluetooth flag through operate_Again.
	 */
	public void setCurrentItem(int i, Bundle b) {
		if (b != null) {
			fragmentList.get(i).setData(b, btHelper);
		}
		viewPager.setCurrentItem(i);
		fragmentList.get(viewPager.getCurrentItem()).selectItem();

		if (3 == i) {
			operate_Again(i);
		}

		if (i == 0 || 3 == i) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	/**
	 * Unlike the Bundle overload, the helper is handed over after selectItem and after the switch.
	 */
	public void setCurrentItem(int i, BluetoothFacade btHelper) {
		viewPager.setCurrentItem(i);
		fragmentList.get(viewPager.getCurrentItem()).selectItem();
		if (btHelper != null) {
			fragmentList.get(i).setData(btHelper);
		}
		if (i == 0 || 3 == i) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitleInfo(String title, boolean isShowRightButton) {
		super.setTitleInfo(title, isShowRightButton);
		ImageButton backButton = (ImageButton) findViewById(R.id.img_title_back);
		titleView = (TextView) findViewById(R.id.tv_title_text);
		titleView.setText("蓝牙");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!fragmentList.get(viewPager.getCurrentItem()).isOperateCard()) {
					if (viewPager.getCurrentItem() == 3) {
						dialog("温馨提示", "确认退出充值吗？");
					} else if (viewPager.getCurrentItem() == 2) {
						openResultPage();
					} else {
						finish();
					}
				} else {
					ToastUtil.showToast(GJKTopupActivity.this, "正在操作卡片,请稍候!");
				}
			}
		});
		// Shows the connection state or a device-mode prompt whose message depends on NFC support
		// and pollMode.
		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btHelper != null && btHelper.isConnected()) {
					ToastUtil.showToast(GJKTopupActivity.this, "蓝牙设备已连接.");
				} else if (mAdapter != null) {
					if (TkbApplication.pollMode == 0) {
						checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist2));
					} else {
						checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist3));
					}
				} else {
					checkMode(getString(R.string.gjk_input_swiping_card_tishi), getString(R.string.gjk_info_dialog_mes_nfclist));
				}
			}
		});
	}

	@Override
	protected boolean showOpenNFCLog() {
		return true;
	}
}
