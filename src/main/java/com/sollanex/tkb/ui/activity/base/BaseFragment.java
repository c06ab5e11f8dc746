/*
 * Base for the app's fragments. onCreateView inflates the layout from getLayoutId, binds views
 * with ButterKnife and fills the shared fields (RxBus instance, BtResponse singleton, Gson, a
 * Handler). onActivityCreated then captures the host and calls initData before setting
 * initialized. Subclasses supply the layout, data setup, loadData and device bind/unbind. Every
 * other listener callback here is an empty default to override as needed. Toast and progress calls
 * are forwarded to the host activity, and onResume/onPause report page start and end to the
 * analytics agent under the concrete class's simple name.
 */
package com.sollanex.tkb.ui.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.MobclickAgent;
import com.google.gson.Gson;
import com.sollanex.tkb.base.callback.AdCallback;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.base.callback.LocationCallback;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.btjar.base.BtStateListener;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.exception.BtError;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.bus.RxBus;
import com.sollanex.tkb.helper.bt.BtSendHelper;
import com.sollanex.tkb.utils.Utils;

import java.util.Date;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends Fragment implements BtSendHelper.BtSendListener, AdCallback, LocationCallback, ItemClickListener, OperateDialogCallback,
        BtStateListener, NfcActivity.NfcResponseListener {

    /*************************************common start************************************************/
    public BaseActivity activity;
    public Handler handler;
    public Gson gson;
    /**
     * Becomes true only after initData has returned in onActivityCreated. Nothing in this class
     * sets it back to false, so it stays true across later view re-creation.
     */
    public boolean initialized = false;

    /**
     * Holds the view from the latest onCreateView and is replaced whenever the view is re-created.
     */
    public View rootView;

    /**
     * ButterKnife
     */
    private Unbinder unbinder;

    /**
     * Assigned from RxBus.getInstance() in onCreateView, so it is null until the view has been
     * created; the same applies to bthHelper, gson and handler.
     */
    public RxBus appConfig;

    /**
     * bluetooth
     */
    public BtResponse bthHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the container (for example a ViewPager) adds the returned
        // view itself; attaching it here as well would add it twice.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding must come after inflation. The Unbinder is kept so that onDestroyView can
        // release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        appConfig = RxBus.getInstance();
        bthHelper = BtResponse.getInstance();
        gson = Utils.gson;
        // Created on the thread running onCreateView, which for fragments is the main thread, so
        // posted work runs on the UI thread.
        handler = new Handler();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only when the host is a BaseActivity (the main version's HomeActivity is not).
        // toast, showProgress and hideProgress go through this field and do nothing without it.
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        // initData runs after activity is assigned, so it can already use toast and progress.
        // initialized flips only if initData returns without throwing.
        initData();
        initialized = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page key is the runtime subclass name, so a subclass called HomeFragment reports
        // "HomeFragment". onPause ends the page with the same key.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void toast(String msg, String type) {
        if (activity != null) activity.toast(msg, type);
    }

    @Override
    public void showProgress(String type) {
        if (activity != null) activity.showProgress(type);
    }

    /**
     * Forwarded the same way as toast and showProgress, and a no-op when the host is not a
     * BaseActivity.
     */
    public void hideProgress(String type) {
        if (activity != null) activity.hideProgress(type);
    }

    /**
     * 请求开始回调
     *
     * @param type
     */
    @Override
    public void loadDataStart(String type) {
    }

    /**
     * 请求成功回调
     *
     * @param bean
     * @param type
     */
    @Override
    public void loadDataSuccess(BaseRespBean bean, String type) {
    }

    /**
     * 请求失败回调
     *
     * @param e
     * @param type
     */
    @Override
    public void loadDataError(Throwable e, String type) {
    }

    /**
     * 请求完成回调
     *
     * @param type
     */
    @Override
    public void loadDataCompleted(String type) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super, once the view hierarchy is torn down. The null check covers the case
        // where binding never happened.
        if (unbinder != null) unbinder.unbind();
    }

    /*************************************common end************************************************/


    /**
     * 获取布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 加载数据
     *
     * @param respBean
     * @param type
     */
    public abstract void loadData(Object respBean, String type);

    /**
     * This callback and the dialog, location, bluetooth, item-click and NFC callbacks below are
     * empty defaults, so subclasses override only the ones they use.
     */
    @Override
    public void confirm(View view, String tag) {
    }

    @Override
    public void middleBtn(View view, String tag) {
    }

    @Override
    public void cancel(String tag) {
    }

    @Override
    public void locationChangeSuccess(AMapLocation aMapLocation, Date updateTime) {
    }

    @Override
    public void locationChangeError() {
    }

    @Override
    public void gattConnect(BtDevice btDevice) {
    }

    @Override
    public void gattDisconnect(BtDevice btDevice) {
    }

    @Override
    public void connectError(BtError error) {
    }

    @Override
    public void writeDescriptorStatus(boolean status) {
    }

    @Override
    public void onItemClick(Object item, View view, int position) {
    }

    @Override
    public void onResponse(Intent intent) {
    }

    @Override
    public void onResponse(BtResponse mResponse) {
    }

    /**
     * Declared abstract, unlike the empty bluetooth callbacks around it, so every concrete
     * fragment must handle binding and unbinding a device.
     */
    public abstract void bindDevice(BtDevice btDevice);

    public abstract void unbindDevice(BtDevice btDevice);

    @Override
    public void devBondNone(BtDevice btDevice) {
    }

    @Override
    public void devBonded(BtDevice btDevice) {
    }

    @Override
    public void devBonding(BtDevice btDevice) {
    }
}
