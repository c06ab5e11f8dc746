/*
 * A three-tab home screen (TKB, Me, More) built on NavigationActivity. It also turns card reads
 * from NFC or Bluetooth into a launch of GJKTopupActivity carrying the read TradeInfo. When
 * getPagerAdapter builds the tabs, it loads the current user and, behind a loading dialog, asks
 * GjkTopupManager for unfinished top-up records. unTopupInfo stores those records in
 * TkbApplication.tradeInfos, keeps the first as pendingTrade and shows a reminder dialog; onResume
 * shows the dialog again until the user picks one of its buttons. isStop is set in onPause and
 * onStop and cleared in onResume, and it stops the reminder dialog and Bluetooth reads while the
 * screen is not in front.
 */
package com.sollanex.tkb.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.sollanex.tkb.R;
import com.sollanex.tkb.ui.activity.main.fragment.MoreFragment;
import com.sollanex.tkb.bean.comm.UpdateInfo;
import com.sollanex.tkb.manager.UpdateChecker;
import com.sollanex.tkb.update.UpdateVersion;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.btjar.helper.BluetoothFacade;
import com.sollanex.tkb.dao.UserPreference;
import com.sollanex.tkb.exception.CardException;
import com.sollanex.tkb.manager.GjkTopupManager;
import com.sollanex.tkb.manager.UserManager;
import com.sollanex.tkb.model.TradeInfo;
import com.sollanex.tkb.model.UserInfo;
import com.sollanex.tkb.service.ConnectionChangeReceiver;
import com.sollanex.tkb.ui.comp.LoadingDialog;
import com.sollanex.tkb.utils.AppLogger;
import com.sollanex.tkb.utils.AppUtils;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.view.CommonDialog;
import com.sollanex.tkb.view.PopupDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends NavigationActivity implements NfcActivity.TagResponder
{
    /**
     * Used only to post exitResetTask for the two-second double-back window.
     */
    private Handler handler = new Handler();

    // 补登提醒弹框
    private CommonDialog untopupDialog;

    /**
     * First record of the latest unfinished top-up query. While it is non-null, onResume shows the
     * reminder again; both reminder buttons set it back to null.
     */
    private TradeInfo pendingTrade;

    // 子界面
    public Fragment currentFragment;

    private UserManager userManager;

    private UserInfo userInfo;

    /**
     * Kept so showBadge can be called after the query and on every resume. It is created in
     * getPagerAdapter, and onResume calls it without a null check, so that method must have run
     * first.
     */
    private TkbFragment tkbPage;
    // 双击返回键退出标记
    private boolean exitPending;

    /**
     * Close-animation resource ids read from the theme in findViews and applied in finish; each
     * stays 0 if the theme defines none.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    private CommonDialog networkDialog;
    private PopupDialog moreGuideDialog;
    private ConnectionChangeReceiver connectionReceiver;
    /**
     * Last value read from the "Lottery_popup" preference in onResume.
     */
    private String lotteryPopup;

    /**
     * Written by the loading dialog's onTransaction and read in onComplete; it stays null if no
     * query has succeeded.
     */
    private JSONObject untopupInfo;

    // 退出撤销
    private Runnable exitResetTask = new Runnable()
    {
        @Override
        public void run()
        {
            // Runs 2000 ms after the first back press, so the next back press shows the toast
            // again instead of exiting.
            exitPending = false;
        }
    };

    /**
     * Builds a new dialog on every call. "Yes" opens the system settings screen through the
     * "android.settings.SETTINGS" action, and both buttons dismiss the dialog.
     */
    private void showNetworkDialog()
    {

        networkDialog = new CommonDialog(this);
        networkDialog.setTitle(R.string.common_net_judge_title);
        networkDialog.setTitleBackground(R.drawable.common_dialog_toptitle_bg);
        networkDialog.setMessage(R.string.common_net_judge_message);
        networkDialog.setNegativeButton(R.string.label_no, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (networkDialog.isShowing())
                {
                    networkDialog.dismiss();
                }
            }
        });
        networkDialog.setPositiveButton(R.string.label_yes, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                startActivity(new Intent("android.settings.SETTINGS"));
                if (networkDialog.isShowing())
                {
                    networkDialog.dismiss();
                }
            }
        });
        if (networkDialog != null && !networkDialog.isShowing())
        {
            networkDialog.show();
        }
    }

    /**
     * Only bundles with MEG_TYPE 6 produce a dialog; a missing key reads as -1 and nothing is
     * shown. The first button removes the SHOWDIALOG extra and clears the bundle, so onResume will
     * not show it again. The second button only dismisses and opens RecordListActivity, leaving
     * the extra in place for the next resume.
     */
    private void showMessageDialog(final Bundle bundle)
    {
        int msgType = bundle.getInt("MEG_TYPE", -1);
        if (msgType == 6)
        {
            String title = bundle.getString("TITLE");
            String message = bundle.getString("MESSAGE");
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setNegativeButton("知道了", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getIntent().removeExtra("SHOWDIALOG");
                    bundle.clear();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("去处理", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                    Intent intent = new Intent(HomeActivity.this, RecordListActivity.class);
                    startActivity(intent);
                }
            });
            if (!dialog.isShowing())
            {
                dialog.show();
            }
        }
    }

    /**
     * Reuses one dialog instance and sets its texts and buttons again on each call. It is not
     * cancelable, so the user must choose ignore or finish-top-up; either choice clears
     * pendingTrade.
     */
    private void showUntopupDialog(final TradeInfo info)
    {
        // A record with no order id, no card number or an amount of 0 never shows a dialog. For
        // example, a record whose REAL_MONEY was missing or non-numeric parses to 0 and is
        // skipped. The dialog is also skipped while the activity is stopped.
        if (info.seqNO == null || info.tradeAmount == 0 || info.cardNo == null ||

                isStop )
        {
            return;
        }
        if (untopupDialog == null)
        {
            untopupDialog = new CommonDialog(this);
        }
        if (untopupDialog != null && untopupDialog.isShowing())
        {
            untopupDialog.dismiss();
        }
        untopupDialog.setCancelable(false);
        untopupDialog.setTitle(R.string.label_system_log_title);
        untopupDialog.setMessage(R.string.label_exc_log_untopup);
        untopupDialog.setPositiveButton(R.string.ignore_untopup, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (untopupDialog.isShowing())
                {
                    untopupDialog.dismiss();
                }
                pendingTrade = null;
            }
        });
        // Opens GJKTopupActivity on page id 3, passing this record's order id, amount and card
        // number so that screen can complete the top-up.
        untopupDialog.setNeutralButton(R.string.label_exc_btn_untopup, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent();
                i.setClass(HomeActivity.this, GJKTopupActivity.class);
                i.putExtra("com.sollanex.tkb.EXTRA_PAGE_ID", 3);
                Bundle b = new Bundle();
                b.putString("com.sollanex.tkb.EXTRA_SEQ_NO", info.seqNO);
                b.putInt("com.sollanex.tkb.EXTRA_TRADE_AMOUNT", info.tradeAmount);
                b.putString("com.sollanex.tkb.EXTRA_CARD_NO", info.cardNo);
                i.putExtras(b);
                startActivity(i);
                pendingTrade = null;
                if (untopupDialog.isShowing())
                {
                    untopupDialog.dismiss();
                }
            }
        });
        if (!untopupDialog.isShowing())
        {
            untopupDialog.show();
        }
    }

    /**
     * Called from findViews and paired with unregisterNetworkReceiver in onDestroy.
     */
    private void registerNetworkReceiver()
    {
        //注册网络变化广播
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionReceiver = new ConnectionChangeReceiver();
        registerReceiver(connectionReceiver, mFilter);

    }

    /**
     * The null check means onDestroy does nothing here if findViews never registered the receiver.
     */
    private void unregisterNetworkReceiver()
    {
        //注销网络变化广播
        if (connectionReceiver != null)
        {
            unregisterReceiver(connectionReceiver);
        }
    }

    @Override
    public void blueToothDisConnect()
    {

        AppLogger.logInfoTagged("HomeActivity", "BlueToothDisConnect()");
        reconnect(this, true);
    }

    @Override
    protected void connected()
    {
        AppLogger.logInfoTagged("HomeActivity", "Connected()");
        super.connected();

    }

    /**
     * Runs only when there is a current user, under a loading dialog that cannot be cancelled.
     * onTransaction stores the GjkTopupManager query result in untopupInfo, and onComplete passes
     * it to unTopupInfo. onComplete does not look at error; if the query throws, untopupInfo keeps
     * its previous value, which is null the first time.
     */
    protected void findUnTopupInfo()
    {

        if (userInfo != null)
        {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelEnabled(false);
            loadingDialog.setCallback(new LoadingDialog.TransactionCallback()
            {

                @Override
                public void onTransaction(LoadingDialog dialog)
                {
                    GjkTopupManager manager = new GjkTopupManager(HomeActivity.this, getHelper(),
                            btHelper);
                    untopupInfo = manager.queryUserInfo(userInfo);
                }

                @Override
                public void onDismiss(LoadingDialog dialog)
                {

                }

                @Override
                public void onComplete(LoadingDialog dialog, Throwable error)
                {
                    unTopupInfo(untopupInfo);

                }
            }).show();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        final Intent intent = getIntent();
        String location_Province = intent.getStringExtra("location_Province");
        String location_cityName = intent.getStringExtra("location_cityName");
        String location_tq = intent.getStringExtra("location_tq");
        // Two-step lookup: first the theme's windowAnimationStyle resource, then the close-enter
        // and close-exit animations inside that style. getResourceId returns the default 0 when an
        // attribute is absent.
        TypedArray typedArray = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowAnimationStyle});
        int anim_res_id = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        typedArray = getTheme().obtainStyledAttributes(anim_res_id,
                new int[]{android.R.attr.activityCloseEnterAnimation,
                        android.R.attr.activityCloseExitAnimation});

        activityCloseEnterAnimation = typedArray.getResourceId(0, 0);
        activityCloseExitAnimation = typedArray.getResourceId(1, 0);
        typedArray.recycle();

        // Only offers the settings shortcut when there is no connection at start-up.
        if (!AppUtils.isNetworkConnected(this)) {
            showNetworkDialog();

        }
        String manufactul = android.os.Build.MANUFACTURER;
        String models = android.os.Build.MODEL;
        // Both values must be non-empty. They are joined with no separator, so manufacturer "M"
        // and model "N1" are saved as "MN1".
        if (!TextUtils.isEmpty(manufactul) && !TextUtils.isEmpty(models)) {
            new UserPreference(this).saveStringData(
                    "Model", manufactul + models);
        }

        AppUtils.applyDeviceSettings(this);
        // The More-tab guide is created once here, sized to full width and pinned to the top;
        // setPrimaryItem decides when to show it.
        moreGuideDialog = new PopupDialog(this);
        Window window = moreGuideDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 对话框显示在顶部
        window.setGravity(Gravity.TOP);

        //注册网络状态变化状态监听
        registerNetworkReceiver();

    }

    @Override
    public void finish()
    {
        super.finish();

        // Applies the theme's close animations read in findViews; an id of 0 means no animation
        // for that side.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }

    /**
     * 显示"更多"页检查到的新版本: forceUpdate 为 "0" 时强制更新
     */
    public void showUpdateInfo(UpdateInfo info)
    {
        // Only a forceUpdate of exactly "0" maps to flag 1. Any other value, including null, maps
        // to 0, because "0".equals(null) is false.
        new UpdateChecker(this, this, false).showUpdateDialog(new UpdateVersion(0, info.getAppVer(),
                info.getUpdateContent(), Utils.getUpdateUrl(info), "0".equals(info.getForceUpdate()) ? 1 : 0));
    }

    @Override
    protected PagerAdapter getPagerAdapter()
    {
        // Besides building the tabs, this loads the current user and starts the unfinished top-up
        // query. The fragment order TKB, Me, More must match getItems, and index 2 is the tab that
        // triggers the More guide.
        tkbPage = new TkbFragment();
        userManager = new UserManager(this, getHelper());
        userInfo = userManager.getCurrentUser();
        findUnTopupInfo();// 查询补登 请求服务器
        return new TabPagerAdapter(getSupportFragmentManager(), tkbPage,
                new MeFragment(),
                new MoreFragment());
    }

    @Override
    protected List<NavigationActivity.NavigationItem> getItems()
    {
        // icons and texts are parallel arrays of the same length; index i of each forms tab i, in
        // the same order as the adapter's fragments.
        int[] icons =
                {
                        R.drawable.selector_navigation_home_tkb,
                        R.drawable.selector_navigation_home_my,
                        R.drawable.selector_navigation_home_more
                };
        int[] texts = {R.string.label_tkb, R.string.label_me, R.string.label_more};
        List<NavigationActivity.NavigationItem> items = new ArrayList<NavigationActivity.NavigationItem>();
        for (int i = 0; i < icons.length; i++)
        {
            items.add(new NavigationActivity.NavigationItem(icons[i], texts[i]));
        }
        return items;
    }

    @Override
    protected boolean showOpenNFCLog()
    {
        return false;
    }

    @Override
    public void initPopupWindow(View parent, String location)
    {
        super.initPopupWindow(parent, location);
    }

    // 未充值的交易列表
    protected void unTopupInfo(JSONObject jsonObject)
    {
        // Parses QUERY_LIST. A null object, a missing key or an empty array changes nothing.
        // Otherwise TkbApplication.tradeInfos is replaced by a new map keyed by ORDER_ID. For
        // example, [{ORDER_ID:"A",CARD_NO:"C",REAL_MONEY:"1000"}] stores A with amount 1000, makes
        // A the pendingTrade, shows the reminder and the badge. A JSONException is caught and
        // printed, which can leave a partly filled map and skip the dialog.
        try
        {
            if (jsonObject != null && jsonObject.has("QUERY_LIST"))
            {
                JSONArray jsonArray = jsonObject.getJSONArray("QUERY_LIST");
                if (jsonArray.length() > 0)
                {
                    // A fresh map on each query, so records from an earlier query are dropped.
                    TkbApplication.tradeInfos = new HashMap<String, TradeInfo>();
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        TradeInfo infos = new TradeInfo();
                        JSONObject subJsonObject = jsonArray.getJSONObject(i);

                        if (subJsonObject.has("ORDER_ID"))
                        {
                            infos.seqNO = subJsonObject.getString("ORDER_ID");
                        }
                        if (subJsonObject.has("CARD_NO"))
                        {
                            infos.cardNo = subJsonObject.getString("CARD_NO");
                        }
                        if (subJsonObject.has("REAL_MONEY") && subJsonObject.getString("REAL_MONEY") != null)
                        {
                            // REAL_MONEY is read as an integer, e.g. "1000" gives 1000. A null or
                            // non-numeric value gives 0.
                            infos.tradeAmount = subJsonObject.optInt("REAL_MONEY", 0);
                        }

                        // Entries with no ORDER_ID, or an empty one, are not stored. A later entry
                        // with the same ORDER_ID overwrites the earlier one.
                        if (infos.seqNO != null && infos.seqNO.length() > 0)
                        {
                            TkbApplication.tradeInfos.put(infos.seqNO, infos);
                        }

                        // The first array element becomes pendingTrade even when it was not stored
                        // in the map.
                        if (i == 0)
                        {
                            pendingTrade = infos;
                        }

                    }
                    showUntopupDialog(pendingTrade);
                    tkbPage.showBadge();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void notFoundDevOrScanEnd()
    {
        AppLogger.logInfoTagged("HomeActivity", "notFoundDev()");
        super.notFoundDevOrScanEnd();

    }

    @Override
    protected void onDestroy()
    {
        // Disconnects a live connection before releasing the helper, then unregisters the network
        // receiver before the superclass teardown.
        if (btHelper != null && btHelper.isConnected())
            btHelper.disconnect();
        if (btHelper != null)
            btHelper.release();
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press arms exitPending, shows a toast and schedules the reset for 2000 ms
        // later. A second press within that window cancels the reset, clears cached image and city
        // preferences, tells the analytics agent the process is ending, and finishes. Back is
        // always consumed; other keys go to the superclass.
        boolean handle = false;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (!exitPending)
                {
                    exitPending = true;
                    ToastUtil.showToastResId(this, R.string.info_double_exit_app);
                    handler.postDelayed(exitResetTask, 2 * 1000L);
                }
                else
                {
                    exitPending = false;
                    handler.removeCallbacks(exitResetTask);
                    //退出app二次确认后，应该将一些缓存的设置清理干净
                    UserPreference preference = new UserPreference(this);
                    preference.clearImageUrl();
                    preference.clearcityCode();
                    preference.clearcityName();
                    // The selected city is cleared only when a stored value exists.
                    if (preference.getStringData("select_cityName", null) != null)
                    {
                        preference.clearSelectCity();
                    }
                    com.umeng.analytics.MobclickAgent.onKillProcess(this);
                    HomeActivity.this.finish();
                }
                handle = true;
                break;
            default:
                handle = super.onKeyDown(keyCode, event);
                break;
        }
        return handle;
    }

    @Override
    protected boolean readCardInActivity() {
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Set after super.onPause so the reminder dialog and Bluetooth reads are held back until
        // onResume clears it.
        isStop = true;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResponse(Intent intent)
    {

        // Reads the trade from the NFC tag and opens GJKTopupActivity with device label 1 and the
        // operate-again flag. On CardException it opens the same screen with no extras. Unlike the
        // Bluetooth path, this one does not check isStop.
        Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        try
        {
            GjkTopupManager manager = new GjkTopupManager(this, getHelper(), btHelper);
            TradeInfo ti = manager.readTradeInfo(tagFromIntent, 2);

            Intent i = new Intent(this, GJKTopupActivity.class);
            Bundle b = new Bundle();
            b.putParcelable("com.sollanex.tkb.EXTRA_DATA", ti);
            b.putInt("com.sollanex.tkb.EXTRA_DEV_LABLE", 1);
            b.putBoolean("com.sollanex.tkb.EXTRA_OPERATE_AGAIN", true);
            i.putExtras(b);
            startActivity(i);
        }
        catch (CardException e)
        {
            Intent  intent1 = new Intent(this, GJKTopupActivity.class);
            startActivity(intent1);
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(final BluetoothFacade bluetooth)
    {
        try
        {
            // A Bluetooth read is acted on only while the screen is in front. No tag is passed,
            // the device label is 0 and no operate-again flag is set.
            if (!isStop)
            {

                GjkTopupManager manager = new GjkTopupManager(this, getHelper(), bluetooth);
                TradeInfo ti = manager.readTradeInfo(null, 2);

                Intent i = new Intent(this, GJKTopupActivity.class);
                Bundle b = new Bundle();
                b.putParcelable("com.sollanex.tkb.EXTRA_DATA", ti);
                b.putInt("com.sollanex.tkb.EXTRA_DEV_LABLE", 0);
                i.putExtras(b);
                startActivity(i);
            }

        }
        catch (CardException e)
        {
            Intent intent = new Intent(this, GJKTopupActivity.class);
            startActivity(intent);
            e.printStackTrace();
        }

    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Must be cleared before showUntopupDialog, which returns early while isStop is true.
        isStop = false;

        if (pendingTrade != null)
        {
            showUntopupDialog(pendingTrade);
        }

        lotteryPopup = new UserPreference(this).getStringData("Lottery_popup", null);
        if (!TextUtils.isEmpty(lotteryPopup))
        {
            // The lottery popup needs the current fragment's view. If no fragment is current yet,
            // the preference is kept and tried again on a later resume; otherwise it is cleared so
            // the popup shows once.
            if (currentFragment != null)
            {

                initPopupWindow(currentFragment.getView(), lotteryPopup);
                // 清空弹框数据
                new UserPreference(this).saveStringData("Lottery_popup", null);
            }
        }
        tkbPage.showBadge();
        // Shows the dialog described by the SHOWDIALOG extra on each resume until its first button
        // removes that extra.
        if (getIntent() != null && getIntent().getBundleExtra("SHOWDIALOG") != null)
        {
            showMessageDialog(getIntent().getBundleExtra("SHOWDIALOG"));
        }
    }

    /**
     * Because super is not called, nothing goes into outState, not even fragment state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // 不保存实例状态
    }

    @Override
    protected void onStop()
    {

        super.onStop();
        isStop = true;
    }

    /**
     * Holds a fixed array of fragment instances, and getItem returns those same objects.
     * instantiateItem reattaches a fragment found by tag or adds it, all inside one shared
     * transaction that finishUpdate commits. setPrimaryItem tracks which page is currentFragment.
     */
    class TabPagerAdapter extends FragmentPagerAdapter
    {

        /**
         * The transaction left open between instantiateItem calls and finishUpdate; it is null
         * outside that span.
         */
        FragmentTransaction mCurTransaction = null;
        FragmentManager fm;
        Fragment[] fragments;

        public TabPagerAdapter(FragmentManager fm, Fragment... fragments)
        {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;

        }


        @Override
        public void finishUpdate(ViewGroup container)
        {
            if (mCurTransaction != null)
            {
                // Commits without a state check, then runs pending transactions at once so the
                // added or attached fragments exist before the pager continues.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                fm.executePendingTransactions();
            }
        }

        @Override
        public int getCount()
        {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments[position];
        }


        // 修改fragment生命周期
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if (mCurTransaction == null)
            {
                mCurTransaction = fm.beginTransaction();
            }

            final long itemId = getItemId(position);

            // The default getItemId returns the position, so container id 100 and position 2 give
            // the tag "android:switcher:100:2". The same tag finds the fragment again on later
            // calls.
            String name = "android:switcher:" + container.getId() + ":"
                    + itemId;
            Fragment fragment = fm.findFragmentByTag(name);
            if (fragment != null)
            {
                mCurTransaction.attach(fragment);
            }
            else
            {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment, name);
            }
            // Pages that are not current get their menu and user-visible hint turned off;
            // setPrimaryItem turns them on when a page becomes current.
            if (fragment != currentFragment)
            {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object)
        {
            // Moves menu visibility and the user-visible hint from the old current fragment to the
            // new one, then records it in currentFragment.
            Fragment fragment = (Fragment) object;
            if (fragment != currentFragment)
            {
                if (currentFragment != null)
                {
                    currentFragment.setMenuVisibility(false);
                    currentFragment.setUserVisibleHint(false);
                }
                if (fragment != null)
                {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);

                }
                currentFragment = fragment;
            }
            // The More guide shows only while FIRST_IN_MORE is still true, which is its default.
            // The flag is saved as false right after showing, so the guide appears once.
            if (position == 2)
            {// 首次进入更多标签时显示引导
                UserPreference instrance = UserPreference.getInstrance(HomeActivity.this);
                boolean firstInMore = instrance.getBooleanData("FIRST_IN_MORE", true);
                if ((!moreGuideDialog.isShowing()) && firstInMore)
                {
                    moreGuideDialog.show();
                    instrance.savrBooleanData("FIRST_IN_MORE", false);
                }
            }
            super.setPrimaryItem(container, position, object);
        }

    }

    /**
     * 删除 WebView 缓存数据库
     */
    public void webViewDeleteCache()
    {
        // Each database is deleted on its own; a missing one does not stop the other.
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }
}
