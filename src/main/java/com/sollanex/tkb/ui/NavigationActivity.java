/*
 * Base screen that keeps a ViewPager of pages and a row of bottom toggle buttons, one per
 * NavigationItem, in step with each other. Subclasses supply the adapter and the item list.
 * findViews builds the buttons, links the pager and CheckGroup listeners to each other, selects
 * index 0 and registers a receiver. Tapping a button moves the pager through onCheckedChanged, and
 * swiping the pager checks the matching button through onPageSelected. A "PUSH_CHANGE" broadcast
 * makes every MoreFragment or MeFragment in the adapter reload through setData, until onDestroy
 * unregisters the receiver.
 */
package com.sollanex.tkb.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.activity.main.fragment.MoreFragment;
import com.sollanex.tkb.ui.comp.CheckGroup;

import java.util.List;

/**
 * 底部有导航按钮的Activity基类.
 */
public abstract class NavigationActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, CheckGroup.GroupCheckListener {

	private CheckGroup checkGroup;
	/**
	 * Holds the result of getPagerAdapter cast to HomeActivity.TabPagerAdapter, so subclasses must
	 * return that type or findViews throws ClassCastException.
	 */
	private HomeActivity.TabPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	protected abstract PagerAdapter getPagerAdapter();

	protected abstract List<NavigationItem> getItems();

	/**
	 * Describes one bottom button: iconRes is drawn above the text, and titleRes is its label in
	 * both the checked and unchecked states.
	 */
	public static class NavigationItem {
		int iconRes;
		int titleRes;

		public NavigationItem(int iconRes, int titleRes) {
			super();
			this.iconRes = iconRes;
			this.titleRes = titleRes;
		}

	}

	@Override
	protected void findViews() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = (HomeActivity.TabPagerAdapter) getPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(NavigationActivity.this);
		checkGroup = (CheckGroup) findViewById(R.id.group);
		LayoutInflater inflater = LayoutInflater.from(this);

		List<NavigationItem> items = getItems();
		for (int i = 0; i < items.size(); i++) {
			NavigationItem item = items.get(i);
			ToggleButton tb = (ToggleButton) inflater.inflate(
					R.layout.view_togglebutton, null);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Weight 1 on every button gives each one the same share of the row.
			mParams.weight = 1;
			// Each button gets the id i, so ids run 0..n-1 in the order of getItems and line up
			// with the pager positions.
			tb.setId(i);
			tb.setLayoutParams(mParams);
			tb.setText(item.titleRes);
			tb.setTextOn(getText(item.titleRes));
			tb.setTextOff(getText(item.titleRes));
			tb.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(item.iconRes), null, null);
			checkGroup.addView(tb);
		}
		// The listener is attached before setCheckedIndex(0), so the initial selection also goes
		// through onCheckedChanged and shows page 0.
		checkGroup.setOnCheckedChangeListener(this);
		checkGroup.setCheckedIndex(0);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("PUSH_CHANGE");
		// Registered here and unregistered in onDestroy, so these two calls must stay paired.
		registerReceiver(pushChangeReceiver, mFilter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll callback and makes menu items visible for whatever getItem returns
		// at the scrolled position.
		Fragment fragment = pagerAdapter.getItem(position);
		fragment.setMenuVisibility(true);
	}

	@Override
	public void onPageSelected(int position) {
		// The null check guards against page callbacks that arrive before findViews has found the
		// group.
		if (checkGroup != null) {
			checkGroup.setCheckedIndex(position);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_navigation;
	}

	/**
	 * 当按钮选中时调用.根据按钮单击滑动Viewpager.
	 */
	@Override
	public void onCheckedChanged(CheckGroup group, int checkedIndex) {
		if (viewPager != null) {
			// Uses the checked index directly as the page position, which relies on button ids
			// matching adapter positions.
			Fragment fragment = pagerAdapter.getItem(checkedIndex);
			fragment.setMenuVisibility(true);
			viewPager.setCurrentItem(checkedIndex);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	BroadcastReceiver pushChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("PUSH_CHANGE".equals(action)) {
				// Walks every adapter position and refreshes only MoreFragment and MeFragment
				// instances, leaving other fragments alone. A null or empty adapter skips the
				// loop.
				if ((null != pagerAdapter && pagerAdapter.getCount() > 0)) {
					for (int i = 0; i < pagerAdapter.getCount(); i++) {
						Fragment fragment = pagerAdapter.getItem(i);
						if (fragment instanceof MoreFragment) {
							((MoreFragment) fragment).setData();
						}
						if (fragment instanceof MeFragment) {
							((MeFragment) fragment).setData();
						}
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (pushChangeReceiver != null)
			unregisterReceiver(pushChangeReceiver);
		super.onDestroy();
	}
}
