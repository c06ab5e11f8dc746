/*
 * Hosts the main screen: a three-page ViewPager of fragments kept in step with a bottom tab bar,
 * plus a pop-up ad, an update prompt and an unfinished-order prompt. initView builds the pages and
 * tabs, creates the presenter, subscribes to two RxBus keys and requests undone orders. It then
 * applies home data passed as JSON in the launching Intent. Home data from that Intent or from
 * loadDataSuccess goes through showHomeInfo, which stores it, hands it to every fragment, posts
 * each fragment's refresh key, and may show the update dialog and the ad. Card-operation responses
 * start a top-up screen, and onDestroy releases the RxBus registrations and any open Bluetooth
 * connection.
 */
package com.sollanex.tkb.ui.activity.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.sollanex.tkb.R;
import com.sollanex.tkb.contract.comm.view.HomeView;
import com.sollanex.tkb.base.MyApplication;
import com.sollanex.tkb.base.listener.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.comm.HomeInfoRespBean;
import com.sollanex.tkb.bean.comm.UpdateInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.presenter.comm.CommInfoPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.base.BaseFragment;
import com.sollanex.tkb.ui.activity.base.FragmentViewPagerAdapter;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity;
import com.sollanex.tkb.ui.activity.main.fragment.MeFragment;
import com.sollanex.tkb.ui.activity.main.fragment.MoreFragment;
import com.sollanex.tkb.ui.activity.main.fragment.TabEntity;
import com.sollanex.tkb.ui.activity.main.fragment.TkbFragment;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.utils.StringUtilsSimple;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity implements HomeView {

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.tablayout)
    CommonTabLayout tablayout;
    @BindView(R.id.ad_view)
    RelativeLayout adView;
    @BindView(R.id.pop_up_ad_img)
    ImageView popUpAdImg;

    /**
     * Index i of fragments, tabTitles and tabEntities is page i and tab i, so the three lists must
     * stay aligned.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private List<String> tabTitles = new ArrayList<String>();
    /**
     * Holds the latest home data; click reads its projectile frame and notifyFragmentsCommInfo
     * sends it to the fragments.
     */
    private HomeInfoRespBean homeInfo;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * Both observables are kept so onDestroy can unregister the same instances it registered.
     */
    private Observable<Boolean> loginObservable;
    private Observable<List> unfinishOrderObservable;

    @Override
    public int getLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        int[] mTitles = new int[]{R.string.label_tkb, R.string.label_me, R.string.label_more};
        int[] mUnIconsIds = new int[]{
                R.mipmap.icon_menubar_tkb,
                R.mipmap.icon_menubar_my,
                R.mipmap.icon_menubar_more};
        int[] mSelectIcons = new int[]{
                R.mipmap.icon_menubar_tkb_act,
                R.mipmap.icon_menubar_my_act,
                R.mipmap.icon_menubar_more_act};
        // The loop below runs over targetFragments.length and indexes the three resource arrays
        // with the same i, so a new page needs an entry in every array or the loop throws
        // ArrayIndexOutOfBoundsException.
        BaseFragment[] targetFragments = {
                new TkbFragment(),
                new MeFragment(),
                new MoreFragment()
        };
        //TABLAYOUT
        for (int i = 0; i < targetFragments.length; i++) {
            fragments.add(targetFragments[i]);
            tabTitles.add(getString(mTitles[i]));
            tabEntities.add(new TabEntity(getString(mTitles[i]),
                    mSelectIcons[i], mUnIconsIds[i]));
        }
        FragmentViewPagerAdapter fragAdapter = new FragmentViewPagerAdapter(
                getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(fragAdapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so all
        // fragments stay created to take data and refresh events.
        viewPager.setOffscreenPageLimit(2);
        // The presenter has to exist before requestUndoneOrders runs, because that method skips
        // the request while commInfoPresenter is null.
        commInfoPresenter = CommInfoPresenter.create(this, this);
        setupTabs();
        subscribeRxBus();
        requestUndoneOrders();
        Intent intent = getIntent();
        if (intent != null) {
            String homeInfoJSON = intent.getStringExtra("DATA_CARD_WELCOME_TO_HOME_ACTIVITY");
            if (homeInfoJSON != null) {
                // The local homeInfo shadows the field; the field is only set inside showHomeInfo,
                // and a null parse result skips it.
                HomeInfoRespBean homeInfo = gson.fromJson(homeInfoJSON, HomeInfoRespBean.class);
                if (homeInfo != null) {
                    showHomeInfo(homeInfo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopReadCard();
    }

    public AMapLocation getLocation() {
        return locationHelper.getLocation();
    }

    /**
     * 设置Tab
     */
    private void setupTabs() {
        // Two listeners keep the views in step: selecting a tab moves the pager, and swiping to a
        // page selects the matching tab.
        tablayout.setTabData(tabEntities);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Opens on the first page, the TkbFragment.
        viewPager.setCurrentItem(0);
    }

    @OnClick({R.id.pop_up_ad_img, R.id.close_pop_up_ad_img})
    public void click(View v) {
        // Both ids reach this method through the listeners set in the view binder. Tapping the
        // image opens the ad page for the stored projectile frame and then hides the ad container,
        // while the close button only hides it.
        switch (v.getId()) {
            case R.id.pop_up_ad_img:
                Utils.GotoAdPage(homeInfo.getProjectileFrame(), this, this);
                adView.setVisibility(View.GONE);
                break;
            case R.id.close_pop_up_ad_img:
                adView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 处理HomeInfo数据
     */
    public void showHomeInfo(HomeInfoRespBean homeInfo) {
        // A null argument is ignored, so the previous homeInfo and the current screen state stay
        // as they are.
        if (homeInfo != null) {
            this.homeInfo = homeInfo;
            // Fragments get the new data before their refresh events are posted.
            notifyFragmentsCommInfo();
            refreshFragmentsUi();
            UpdateInfo updateInfo = homeInfo.getUpdateInfo();
            if (updateInfo != null)
                showUpdateDialog(updateInfo);
            // The ad shows only when a frame exists and its picture path is non-empty; otherwise
            // the visibility of adView is left unchanged.
            if (homeInfo.getProjectileFrame() != null && !TextUtils.isEmpty(homeInfo.getProjectileFrame().getPicPath())) {
                adView.setVisibility(View.VISIBLE);
                Glide.with(this).load(homeInfo.getProjectileFrame().getPicPath()).into(popUpAdImg);
            }
        }
    }

    /**
     * 把数据发送给各个Fragment
     */
    public void notifyFragmentsCommInfo() {
        for (int i = 0; i < fragments.size(); i++) {
            // Each fragment receives the same object under the same data key and tells the data
            // apart by that key.
            fragments.get(i).onReceiveData(homeInfo, "DATA_HOME_DATE_TO_FRAGMENT_COMMINFO");
        }
    }

    /**
     * 刷新Fragments的界面
     */
    public void refreshFragmentsUi() {
        for (int i = 0; i < fragments.size(); i++) {
            // The key is the refresh prefix, "_" and the fragment's simple class name, for example
            // "RXBUS_HOMEACTIVITY_FRAG_REFRESH_UI_MeFragment", so each fragment listens on its own
            // key.
            String rxBusEventKey = StringUtilsSimple.strAppend("RXBUS_HOMEACTIVITY_FRAG_REFRESH_UI", "_", fragments.get(i).getClass().getSimpleName());
            rxBus.post(rxBusEventKey, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxBus != null) {
            // Unregisters with the same key and observable used in subscribeRxBus.
            rxBus.unregister("RXBUS_LOGIN_USERINFO_FAG_ME", loginObservable);
            if (unfinishOrderObservable != null) {
                rxBus.unregister("RXBUS_UNDONEOS_ORDER", unfinishOrderObservable);
            }
        }
        // Disconnects only when a Bluetooth helper exists and reports a live connection.
        if (bthHelper != null && bthHelper.isConnected()) {
            bthHelper.disconnect();
        }
    }

    @Override
    public void devConnect(BtDevice btDevice) {

    }

    @Override
    public void devDisConnect(BtDevice btDevice) {

    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {
    }

    /**
     * After the base handling, every Bluetooth response opens the DKQ top-up screen, and the
     * Intent overload below opens the NFC one.
     */
    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);
        startTopupActivity("DKQ");
    }

    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
        startTopupActivity("NFC");
    }

    private void subscribeRxBus() {
        // Registration is skipped when the key is already registered, so a second subscription is
        // not added; in that case loginObservable stays null.
        if (rxBus != null && !rxBus.isRegistered("RXBUS_LOGIN_USERINFO_FAG_ME")) {
            loginObservable = rxBus.register("RXBUS_LOGIN_USERINFO_FAG_ME", Boolean.class);
            loginObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean isLogin) throws Exception {
                            // Catching here keeps an exception from reaching RxJava's error path,
                            // which would end this subscription.
                            try {
                                refreshFragmentsUi();
                                // Orders are requested only when the event carries true and Utils
                                // also reports a logged-in user.
                                if (isLogin && Utils.isLogin()) {
                                    requestUndoneOrders();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
        }

        if (rxBus != null && !rxBus.isRegistered("RXBUS_UNDONEOS_ORDER")) {
            unfinishOrderObservable = rxBus.register("RXBUS_UNDONEOS_ORDER", List.class);
            unfinishOrderObservable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<List>() {
                        @Override
                        public void accept(List orderNoList) throws Exception {
                            // The raw List goes to a List<String> parameter, so its elements are
                            // expected to be order-number strings.
                            showUnfinishOrderDialog(orderNoList);
                        }
                    });
        }
    }

    private void requestUndoneOrders() {
        // Nothing is requested while the user is logged out or before initView has created the
        // presenter.
        if (Utils.isLogin() && commInfoPresenter != null) {
            commInfoPresenter.loadData("REQUEST_USER_UNDONEOS_ORDER");
        }
    }

    /**
     * 更新提示
     */
    public void showUpdateDialog(UpdateInfo updateInfo) {
        // Without an update URL from Utils, no dialog is shown.
        if (Utils.getUpdateUrl(updateInfo) == null)
            return;
        final String dialogTitle = getString(R.string.dialog_title_update);
        final String dialogMessage = updateInfo.getUpdateContent();
        final String positive = getString(R.string.dialog_btn_update);
        final String negative = getString(R.string.dialog_btn_cancel);
        // isForceUpdate is true only when getForceUpdate returns exactly "0".
        boolean isForceUpdate = "0".equals(updateInfo.getForceUpdate());

        showOperateDialog(dialogTitle, dialogMessage, true,
                positive, false, null, isForceUpdate,
                negative, true, false, new OperateDialogCallback() {
                    @Override
                    public void confirm(View view, String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                        // The prompt closes before the download starts; the progress dialog uses a
                        // different tag, "DIALOG_OPE_APP_UPDATE_PROGRESS".
                        commInfoPresenter.downloadApk(updateInfo, HomeActivity.this, "");
                    }

                    @Override
                    public void middleBtn(View view, String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                    }

                    @Override
                    public void cancel(String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                    }
                }, "DIALOG_OPE_APP_UPDATE");
    }

    /**
     * 未完成订单提示
     */
    public void showUnfinishOrderDialog(List<String> unfinishOrderNoList) {
        if (unfinishOrderNoList == null || unfinishOrderNoList.size() <= 0)
            return;
        // Only the first order number is used, even when several are unfinished; confirm passes it
        // to TradeInfoActivity.
        final String firstOrderNo = unfinishOrderNoList.get(0);
        showOperateDialog(getString(R.string.dialog_title_warm_prompt),
                getString(R.string.dialog_msg_unfinish_order), true,
                getString(R.string.dialog_btn_unfinish_order_go_to_topup), true,
                getString(R.string.dialog_btn_unfinish_order_not_dealt_with), false,
                null, true, false, new OperateDialogCallback() {
                    @Override
                    public void confirm(View view, String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                        Intent intent = new Intent(HomeActivity.this, TradeInfoActivity.class);
                        intent.putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", firstOrderNo);
                        startActivity(intent);
                    }

                    @Override
                    public void middleBtn(View view, String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                    }

                    @Override
                    public void cancel(String dialogTAG) {
                        dismissOperateDialog(dialogTAG);
                    }
                }, "DIALOG_OPE_UNFINISH_ORDER");
    }

    @Override
    public void loadDataSuccess(BaseRespBean data, String actionTAG) {
        super.loadDataSuccess(data, actionTAG);
        // Only home-info results with a non-null payload are handled, and the cast expects that
        // payload to be a HomeInfoRespBean.
        if ("REQUEST_USER_HOME_INFO".equals(actionTAG) && data != null && data.getData() != null) {
            homeInfo = (HomeInfoRespBean) data.getData();
            showHomeInfo(homeInfo);
        }
    }

    @Override
    public boolean opeCard() {
        return true;
    }

    @Override
    public boolean showNotSupOpeCardDialog() {
        return false;
    }


    @Override
    public void showDownloadProgress(int size, String apkPath) {
        // runOnUiThread lets progress be reported from any thread while the dialog is always
        // touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // size is read as a percentage, with 0 or less shown as 1: size 0 gives
                // "下载更新中,已完成1%" and 45 gives "...45%". At 100 or more the message switches to
                // "下载完成!" and isDownLoadComplete becomes true. Each call shows the dialog again
                // under the same tag.
                String message = StringUtilsSimple.strAppend("下载更新中,已完成", Utils.toStr((size > 0 ? size : 1)), "%");
                boolean isDownLoadComplete = false;
                if (size >= 100) {
                    message = "下载完成!";
                    isDownLoadComplete = true;
                }
                showOperateDialog(MyApplication.getAppContext().getString(R.string.dialog_title_update), message, isDownLoadComplete,
                        MyApplication.getAppContext().getString(R.string.dialog_btn_install), false, null, false,
                        null, true, false, new OperateDialogCallback() {
                            @Override
                            public void confirm(View view, String dialogTAG) {
                                // Install is started only if the file at apkPath exists; otherwise
                                // the button just closes the dialog.
                                File file = new File(apkPath);
                                //如果文件存在则打开已下载文件并安装
                                if (file.exists()) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Uri installUri = FileProvider.getUriForFile(HomeActivity.this, MyApplication.getAppContext().getPackageName() + ".MyFileProvider", file);
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        intent.setDataAndType(installUri, "application/vnd.android.package-archive");
                                    } else {
                                        // Older versions take a plain file URI; the final
                                        // setDataAndType decides both fields, since setData and
                                        // setType each clear the other.
                                        intent.setType("application/vnd.android.package-archive");
                                        intent.setData(Uri.fromFile(file));
                                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    }
                                    startActivity(intent);
                                } else {
                                    dismissOperateDialog(dialogTAG);
                                }
                            }

                            @Override
                            public void middleBtn(View view, String dialogTAG) {
                                dismissOperateDialog(dialogTAG);
                            }

                            @Override
                            public void cancel(String dialogTAG) {
                                dismissOperateDialog(dialogTAG);
                            }
                        }, "DIALOG_OPE_APP_UPDATE_PROGRESS");
            }
        });

    }

    @Override
    public void showDownloadError(Exception ex) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLong(HomeActivity.this, getString(R.string.toast_pay_app_download_error));
                // Closes the progress dialog by the tag that showDownloadProgress uses.
                dismissOperateDialog("DIALOG_OPE_APP_UPDATE_PROGRESS");
            }
        });
    }

    public void startTopupActivity(String type) {
        Intent intent = new Intent();

        // The two onResponse overrides pass "DKQ" and "NFC"; the two string checks choose the
        // matching top-up screen.
        if ("DKQ".equals(type)) {
            intent.setClass(this, DKQTopupActivity.class);
        } else if ("NFC".equals(type)) {
            intent.setClass(this, NFCTopupActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Records whether the first back press of a possible double press has happened.
     */
    private boolean backPressedOnce = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press shows a toast and schedules a reset after 2000 ms. A second press
            // before the reset cancels it and finishes: presses at 0 ms and 1500 ms exit, while
            // presses at 0 ms and 2500 ms leave the second one counting as a new first press.
            if (!backPressedOnce) {
                backPressedOnce = true;
                ToastUtil.showLong(HomeActivity.this, R.string.toast_double_click_exit);
                handler.postDelayed(resetBackPressedRunnable, 2000);
                return true;
            } else {
                backPressedOnce = false;
                handler.removeCallbacks(resetBackPressedRunnable);
                finish();
                return true;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the two-second window by clearing the flag; the second back press cancels it before
     * finish.
     */
    private Runnable resetBackPressedRunnable = new Runnable() {
        public void run() {
            backPressedOnce = false;
        }
    };
}
