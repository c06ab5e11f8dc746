/*
 * Shows the payment step of a card top-up: it fills card, amount, service-charge and red-packet
 * views from a CardTopupBean, lists payment channels and sends the chosen channel to
 * CardOrderPresenter for a prepay request. loadDataSuccess receives the prepay answer, sets
 * paying, subscribes to that channel's result key on the appConfig bus and launches the channel's
 * SDK or web page. Each result either calls onPaySuccess, which moves the host activity to step 3
 * and posts the bean for step 4, or opens TradeInfoActivity and finishes the activity. A handler
 * countdown runs alongside and also ends on TradeInfoActivity at zero; onDestroy drops every bus
 * registration and pending tick.
 */
package com.sollanex.tkb.ui.activity.card.topup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.bank.BaiDuPayBean;
import com.sollanex.tkb.bean.bank.UnionPayBean;
import com.sollanex.tkb.bean.bank.WXPayBean;
import com.sollanex.tkb.bean.bank.YiPayBean;
import com.sollanex.tkb.bean.bank.YiPayResultBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.BankInfo;
import com.sollanex.tkb.bean.card.CardOrderRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bean.order.PrepaidRespBean;
import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.ui.activity.card.topup.adapter.BankInfoAdapter;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.activity.card.topup.kt.KTTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.nfc.NFCTopupActivity;
import com.sollanex.tkb.ui.activity.order.TradeInfoActivity;
import com.sollanex.tkb.ui.activity.red.RedPacketActivity;
import com.sollanex.tkb.web.WebBankPayActivity;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.PluginType;
import com.sollanex.tkb.utils.enums.TradeStatus;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

/**
 * The dialog callbacks, the device callbacks and loadData are empty here; the work runs through
 * bus subscriptions and presenter callbacks.
 */
public class ReadCardPayFragment extends TopupBaseFragment implements OperateDialogCallback {

    @BindView(R.id.card_name)
    TextView cardName;
    @BindView(R.id.card_num)
    TextView cardNum;
    @BindView(R.id.recharge_amount_text)
    TextView rechargeAmountText;
    @BindView(R.id.recharge_amount_layout)
    LinearLayout rechargeAmountLayout;
    @BindView(R.id.device_maintain_name)
    TextView deviceMaintainName;
    @BindView(R.id.device_maintain_amount)
    TextView deviceMaintainAmount;
    @BindView(R.id.device_maintain_layout)
    LinearLayout deviceMaintainLayout;
    @BindView(R.id.red_select_amount)
    TextView redSelectAmount;
    @BindView(R.id.red_select_layout)
    LinearLayout redSelectLayout;
    @BindView(R.id.pay_amount)
    TextView payAmount;
    @BindView(R.id.count_down)
    TextView countDown;
    @BindView(R.id.bank_list)
    RecyclerView bankList;

    /**
     * Created only in onItemClick when WX is picked, and used by loadDataSuccess to register the
     * app id and send the request, so the WX prepay path needs onItemClick to have run first.
     */
    private IWXAPI wxApi;

    /**
     * Rebuilt on every setupBankList call and given this fragment, which implements onItemClick.
     */
    private BankInfoAdapter bankAdapter;


    /**
     * Opens the red-packet picker with goodsList serialized to JSON, only before a payment has
     * started and only when goods exist; once paying is true it only shows a toast.
     */
    @OnClick({R.id.red_select_layout})
    public void Onclick(View view) {
        switch (view.getId()) {
            case R.id.red_select_layout:  // 红包奖励选择
                if (!paying) {
                    if (goodsList != null && goodsList.size() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), RedPacketActivity.class);
                        intent.putExtra("DATA_TO_GOODS_LIST_ACTIVITY", gson.toJson(goodsList));
                        // Subscribes before the picker starts; the isRegistered check inside skips
                        // a second registration on repeated taps.
                        subscribeRedSelect();
                        startActivity(intent);
                    }
                } else {
                    ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_bound_goods_success));
                }
                break;
        }
    }

    /**
     * Host activity saved in onAttach; onPaySuccess checks its type to choose the step switch.
     */
    private Context context;
    /**
     * Kept so onDestroy can unregister exactly this observable.
     */
    private Observable<CardTopupBean> topupBeanObservable;

    /**
     * Registers at most once for the bean posted on RXBUS_CARD_ORDER_PAY_STEP3 and binds it on the
     * main thread; catching inside accept keeps a binding error from ending the subscription.
     */
    private void subscribeCardTopup() {
        if (appConfig != null && !appConfig.isRegistered("RXBUS_CARD_ORDER_PAY_STEP3")) {
            topupBeanObservable = appConfig.register("RXBUS_CARD_ORDER_PAY_STEP3", CardTopupBean.class);
            topupBeanObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CardTopupBean>() {
                @Override
                public void accept(CardTopupBean value) throws Exception {
                    try {
                        bindTopupData(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Kept for the matching unregister in onDestroy.
     */
    private Observable<List> redPacketObservable;

    private void subscribeRedSelect() {
        if (appConfig != null && !appConfig.isRegistered("RXBUS_SELECT_RED")) {
            redPacketObservable = appConfig.register("RXBUS_SELECT_RED", List.class);
            redPacketObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List>() {
                @Override
                public void accept(List value) throws Exception {
                    try {
                        // A null list leaves goodsList unchanged, while updateRedSelectAmount
                        // still receives the raw value and takes its empty-list branch.
                        if (value != null) {
                            goodsList = value;
                        }

                        updateRedSelectAmount(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    /**
     * Either stored earlier through setTopupBean and bound in initData, or delivered on the bus;
     * onPaySuccess passes this same object on to step 4.
     */
    private CardTopupBean topupBean;

    /**
     * dataFrom 1 reads a CardOrderRespBean and 2 reads a TradeInfoRespBean; any other value only
     * stores the bean. Both branches fill the same views, preselect the first goods item, set
     * orderNo, build the bank list and start the countdown.
     */
    private void bindTopupData(CardTopupBean topupBean) {
        this.topupBean = topupBean;
        if (1 == topupBean.getDataFrom()) {
            CardOrderRespBean orderBean = topupBean.getOrderBean();
            if (orderBean != null) {
                cardName.setText(orderBean.getCardName());
                cardNum.setText(orderBean.getCardPrintNo());
                // Amounts are in hundredths: 1250 becomes 12.5f before Utils.toStr formats it.
                rechargeAmountText.setText("￥" + Utils.toStr(orderBean.getAmount() / 100f));

                // A charge of 0 or less hides the service-charge row but is still added to the
                // total.
                serviceCharge = orderBean.getServiceCharge();
                if (serviceCharge > 0) {
                    deviceMaintainName.setText(orderBean.getServiceChargeMsg());
                    deviceMaintainAmount.setText("￥" + Utils.toStr(orderBean.getServiceCharge() / 100f));
                    deviceMaintainLayout.setVisibility(View.VISIBLE);
                } else {
                    deviceMaintainLayout.setVisibility(View.GONE);
                }


                // Must be set before updateRedSelectAmount below, which adds it to serviceCharge.
                orderAmount = orderBean.getAmount();


                goodsList = orderBean.getGoods();
                if (goodsList != null && goodsList.size() > 0) {
                    // Marks only index 0 as chosen, so updateRedSelectAmount picks the first item;
                    // three goods give true, false, false.
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (i == 0) {
                            goodsList.get(i).setSelectRed(true);
                        } else {
                            goodsList.get(i).setSelectRed(false);
                        }
                    }
                    // The arrow appears only when there is something to choose.
                    setRedSelectArrow(true);
                } else {
                    setRedSelectArrow(false);
                }
                updateRedSelectAmount(goodsList);


                orderNo = orderBean.getOrderNo();
                setupBankList(orderBean.getBanks());

                countDownSeconds = orderBean.getTimeOut();
                if (countDownSeconds > 0) {
                    // Zero delay runs the first tick at once; a timeout of 0 or less never starts
                    // the countdown.
                    handler.postDelayed(countDownRunnable, 0);
                }
            }
        } else if (2 == topupBean.getDataFrom()) {

            TradeInfoRespBean tradeInfo = topupBean.getTradeInfo();
            if (tradeInfo != null) {
                cardName.setText(tradeInfo.getCardName());
                cardNum.setText(tradeInfo.getCardPrintNo());
                rechargeAmountText.setText("￥" + Utils.toStr(tradeInfo.getAmount() / 100f));
                orderAmount = tradeInfo.getAmount();

                serviceCharge = tradeInfo.getServiceCharge();
                if (serviceCharge > 0) {
                    deviceMaintainName.setText(tradeInfo.getServiceChargeMsg());
                    deviceMaintainAmount.setText("￥" + Utils.toStr(tradeInfo.getServiceCharge() / 100f));
                    deviceMaintainLayout.setVisibility(View.VISIBLE);
                } else {
                    deviceMaintainLayout.setVisibility(View.GONE);
                }


                goodsList = tradeInfo.getGoods();
                // Starts disabled; the row is enabled only when getBonusUse() is "0" and goods
                // exist.
                setRedSelectEnabled(false);
                if ("0".equals(tradeInfo.getBonusUse())) {
                    if (goodsList != null && goodsList.size() > 0) {
                        setRedSelectEnabled(true);
                        setRedSelectArrow(true);
                    } else {
                        setRedSelectEnabled(false);
                        setRedSelectArrow(false);
                    }
                } else {
                    setRedSelectArrow(false);
                }
                // The first item is preselected even while the row is disabled, so its amount is
                // still deducted from the total.
                if (goodsList != null && goodsList.size() > 0) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        if (i == 0) {
                            goodsList.get(i).setSelectRed(true);
                        } else {
                            goodsList.get(i).setSelectRed(false);
                        }
                    }
                }
                updateRedSelectAmount(goodsList);


                // orderNo comes from getOrderId here; it later goes to prepay and to
                // TradeInfoActivity.
                orderNo = tradeInfo.getOrderId();
                setupBankList(tradeInfo.getBanks());

                countDownSeconds = tradeInfo.getTimeOut();
                if (countDownSeconds > 0) {
                    handler.postDelayed(countDownRunnable, 0);
                }
            }
        }


    }

    /**
     * setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width and
     * height before being placed on the right of redSelectAmount.
     */
    private void setRedSelectArrow(boolean b) {
        if (b) {
            Drawable rightDrawable = getResources().getDrawable(R.mipmap.icon_my_arror);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            redSelectAmount.setCompoundDrawables(null, null, rightDrawable, null);
        } else {
            redSelectAmount.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * A disabled view does not deliver clicks, so Onclick is not reached while false.
     */
    private void setRedSelectEnabled(boolean b) {
        redSelectLayout.setEnabled(b);
    }

    private int orderAmount;
    /**
     * Hundredths sent to prepay; set only by updateRedSelectAmount.
     */
    private int totalPayAmount;
    /**
     * Package-visible list shared by Onclick, the red-packet subscription and
     * updateRedSelectAmount; each item carries its selectRed flag.
     */
    List<GoodsInfo> goodsList;
    /**
     * Reassigned only when updateRedSelectAmount gets a non-empty list, and null then if no item
     * is marked.
     */
    private GoodsInfo selectedGoods;

    /**
     * The parameter shadows the view field, hence this.bankList below. Assigns an icon per known
     * PluginType id, sorts, then replaces the adapter; a null list leaves the RecyclerView
     * untouched.
     */
    private void setupBankList(List<BankInfo> bankList) {
        if (bankList != null) {

            for (int i = 0; i < bankList.size(); i++) {
                BankInfo bankInfo = bankList.get(i);
                if (bankInfo.getId() == PluginType.UNIONPAY.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_unionpay);
                }
                if (bankInfo.getId() == PluginType.ZFB.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_zfb);
                }
                if (bankInfo.getId() == PluginType.BFB.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_bfb);
                }
                if (bankInfo.getId() == PluginType.WX.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_wx);
                }
                if (bankInfo.getId() == PluginType.CCB.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_ccb);
                }
                if (bankInfo.getId() == PluginType.YIPAY.getBankId()) {
                    bankInfo.setIcon(R.mipmap.icon_pay_yi);
                }
            }

            // Sorts in place by BankInfo's own ordering, so the caller's list is reordered too.
            Collections.sort(bankList);

            bankAdapter = new BankInfoAdapter(getActivity(), bankList, R.layout.item_bank_info, ReadCardPayFragment.this);
            // One span makes the staggered grid a single vertical column.
            this.bankList.setLayoutManager(new StaggeredGridLayoutManager(1,
                    StaggeredGridLayoutManager.VERTICAL));
            this.bankList.setAdapter(bankAdapter);
        }
    }

    /**
     * Set true in loadDataSuccess once a prepay answer arrives and never set back to false here;
     * Onclick uses it to lock the red-packet choice.
     */
    private boolean paying = false;

    private String orderNo;

    /**
     * Created in initData, so onItemClick needs initData to have run.
     */
    private CardOrderPresenter payHelper;

    /**
     * Maps the tapped channel to a label, checks WX is installed, then asks the presenter to
     * prepay with orderNo, totalPayAmount and selectedGoods; the same label strings are matched in
     * loadDataSuccess and the result handlers.
     */
    @Override
    public void onItemClick(Object obj, View view, int position) {
        if (obj instanceof BankInfo) {
            BankInfo bankInfo = (BankInfo) obj;
            if (bankInfo.getId() == PluginType.WX.getBankId()) {
                // Created before the install check, so wxApi exists whenever WX was accepted.
                wxApi = WXAPIFactory.createWXAPI(getActivity(), null);
                if (!Utils.isWeixinAvilible(getActivity())) {
                    ToastUtil.showLong(getActivity(), R.string.toast_pay_weixin_is_avilible);
                    return;
                }
                selectedPayLabel = "LABEL_PAY_LIST_BANKINFO_WX";
            } else if (bankInfo.getId() == PluginType.BFB.getBankId()) {
                selectedPayLabel = "LABEL_PAY_LIST_BANKINFO_BFB";
            } else if (bankInfo.getId() == PluginType.UNIONPAY.getBankId()) {
                selectedPayLabel = "LABEL_PAY_LIST_BANKINFO_UNION";
            } else if (bankInfo.getId() == PluginType.YIPAY.getBankId()) {
                selectedPayLabel = "LABEL_PAY_LIST_BANKINFO_YI_PAY";
            } else {
                // ZFB and CCB, which get icons in setupBankList, end here without a prepay, and
                // selectedPayLabel keeps its previous value.
                toast(getString(R.string.toast_not_support_payment_method), selectedPayLabel);
                return;
            }
            payHelper.prepay(bankInfo, orderNo, totalPayAmount, selectedGoods, "公交充值", selectedPayLabel);
        }
    }

    /**
     * Last accepted channel label; the WX, UNION and BFB result handlers ignore events unless it
     * matches their own label.
     */
    private String selectedPayLabel;

    private Observable<BaseResp> wxPayObservable;

    /**
     * Registers once per key; errCode 0 counts as success, while -2, -1 and every other code show
     * their toast and open the trade info screen.
     */
    private void subscribeWxPayCallback() {
        if (appConfig != null && !appConfig.isRegistered("RXBUS_PAY_METHED_CALLBACK_WX")) {
            wxPayObservable = appConfig.register("RXBUS_PAY_METHED_CALLBACK_WX", BaseResp.class);
            wxPayObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResp>() {
                @Override
                public void accept(BaseResp value) throws Exception {
                    if ("LABEL_PAY_LIST_BANKINFO_WX".equals(selectedPayLabel)) {
                        if (value != null) {
                            try {
                                if (value.errCode == 0) {
                                    ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_success));
                                    onPaySuccess();
                                } else if (value.errCode == -2) {
                                    ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_cancel));
                                    navigateToTradeInfo();
                                } else if (value.errCode == -1) {
                                    ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_wx_error));
                                    navigateToTradeInfo();
                                } else {
                                    ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_fail));
                                    navigateToTradeInfo();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    private Observable<Intent> unionPayObservable;

    /**
     * Reads the pay_result extra and compares success, fail and cancel case-insensitively; any
     * other value leaves result empty and navigates nowhere.
     */
    private void subscribeUnionPayCallback() {
        if (appConfig != null && !appConfig.isRegistered("RXBUS_PAY_METHED_CALLBACK_UNION")) {
            unionPayObservable = appConfig.register("RXBUS_PAY_METHED_CALLBACK_UNION", Intent.class);
            unionPayObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Intent>() {
                @Override
                public void accept(Intent intent) throws Exception {
                    if ("LABEL_PAY_LIST_BANKINFO_UNION".equals(selectedPayLabel)) {
                        try {
                            String result = "";
                            // A null intent returns before any toast.
                            if (intent == null) {
                                return;
                            }
                            String str = intent.getExtras().getString("pay_result");
                            if (str.equalsIgnoreCase("success")) {
                                result = getString(R.string.toast_pay_success);
                                onPaySuccess();
                            } else if (str.equalsIgnoreCase("fail")) {
                                result = getString(R.string.toast_pay_fail);
                                navigateToTradeInfo();
                            } else if (str.equalsIgnoreCase("cancel")) {
                                result = getString(R.string.toast_pay_cancel);
                                navigateToTradeInfo();
                            }
                            ToastUtil.showLong(getActivity(), result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private Observable<String> yiPayObservable;

    /**
     * Unlike the WX and UNION handlers this one does not check selectedPayLabel. The payload is
     * JSON for YiPayResultBean; only result code "-1" counts as success, and an empty or null
     * string counts as failure.
     */
    private void subscribeYiPayCallback() {
        if (appConfig != null && !appConfig.isRegistered("RXBUS_PAY_METHED_CALLBACK_YI_PAY")) {
            yiPayObservable = appConfig.register("RXBUS_PAY_METHED_CALLBACK_YI_PAY", String.class);
            yiPayObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                @Override
                public void accept(String payResult) throws Exception {
                    String result = "";
                    if (!TextUtils.isEmpty(payResult)) {
                        YiPayResultBean payResultBean = Utils.gson.fromJson(payResult, YiPayResultBean.class);
                        if (payResultBean.getResultCode().equals("-1")) {
                            result = getString(R.string.toast_pay_success);
                            onPaySuccess();
                        } else {
                            result = getString(R.string.toast_pay_fail);
                            navigateToTradeInfo();
                        }
                    } else {
                        result = getString(R.string.toast_pay_fail);
                        navigateToTradeInfo();
                    }
                    ToastUtil.showLong(getActivity(), result);
                }
            });
        }
    }


    /**
     * Stops the countdown first so a later zero tick cannot navigate away after success. NFC, DKQ
     * and KT hosts switch to step 3, the bean is marked UNTOPUP and posted on
     * RXBUS_CARD_ORDER_TOPUP_STEP4; any other host goes to the trade info screen.
     */
    public void onPaySuccess() {
        handler.removeCallbacks(countDownRunnable);
        if (context instanceof NFCTopupActivity) {
            ((NFCTopupActivity) context).showStep(3);
            topupBean.setTradeStatus(TradeStatus.UNTOPUP);
            appConfig.post("RXBUS_CARD_ORDER_TOPUP_STEP4", topupBean);
        } else if (context instanceof DKQTopupActivity) {
            ((DKQTopupActivity) context).switchStep(3);
            topupBean.setTradeStatus(TradeStatus.UNTOPUP);
            appConfig.post("RXBUS_CARD_ORDER_TOPUP_STEP4", topupBean);
        } else if (context instanceof KTTopupActivity) {
            ((KTTopupActivity) context).showStep(3);
            topupBean.setTradeStatus(TradeStatus.UNTOPUP);
            appConfig.post("RXBUS_CARD_ORDER_TOPUP_STEP4", topupBean);
        } else {
            navigateToTradeInfo();
        }
    }

    /**
     * Ends the top-up flow by finishing the host activity, so getActivity() must be non-null when
     * this runs.
     */
    public void navigateToTradeInfo() {
        Intent intent = new Intent(getActivity(), TradeInfoActivity.class);
        intent.putExtra("DATA_OTHER_TO_TRADEINFO_ORDERNO", orderNo);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void loadDataSuccess(BaseRespBean targetObject, String label) {
        super.loadDataSuccess(targetObject, label);
        if (targetObject.getData() instanceof PrepaidRespBean) {
            PrepaidRespBean prepaid = (PrepaidRespBean) targetObject.getData();
            // Set before the channel branch, so the red-packet choice is locked even when the
            // channel data is null.
            paying = true;
            if ("LABEL_PAY_LIST_BANKINFO_WX".equals(label)) {
                subscribeWxPayCallback();
                WXPayBean wxPay = prepaid.getWxPay();
                PayReq req = new PayReq();
                req.appId = wxPay.getAppId();
                req.partnerId = wxPay.getPartnerId();
                req.prepayId = wxPay.getPrepayId();
                req.packageValue = wxPay.getPackageValue();
                req.nonceStr = wxPay.getNonceStr();
                req.timeStamp = wxPay.getTimeStamp();
                req.sign = wxPay.getSign();
                // The server's app id is registered on wxApi and also stored in the static
                // ConstantUtil.wxAppID.
                String appId = wxPay.getAppId();
                wxApi.registerApp(appId);
                ConstantUtil.wxAppID = appId;
                wxApi.sendReq(req);
            } else if ("LABEL_PAY_LIST_BANKINFO_BFB".equals(label)) {
                BaiDuPayBean baidu = prepaid.getBaiduPay();
                if (baidu != null) {
                    startBaiduPay(baidu.getSign());
                }
            } else if ("LABEL_PAY_LIST_BANKINFO_UNION".equals(label)) {
                UnionPayBean unionPay = prepaid.getUnionPay();
                if (unionPay != null) {
                    // Starts the UNION SDK with the order number from the prepay answer; its
                    // result arrives as an Intent on RXBUS_PAY_METHED_CALLBACK_UNION.
                    UPPayAssistEx.startPay(getActivity(), null, null, unionPay.getOrderNo(), "00");
                    subscribeUnionPayCallback();
                }
            } else if ("LABEL_PAY_LIST_BANKINFO_YI_PAY".equals(label)) {
                subscribeYiPayCallback();
                YiPayBean yiPayBean = prepaid.getYiPayBean();
                // Passes the bank id and request URL to WebBankPayActivity; its outcome is handled
                // as a JSON string on RXBUS_PAY_METHED_CALLBACK_YI_PAY.
                Intent intent = new Intent(getActivity(), WebBankPayActivity.class);
                intent.putExtra("bankId", PluginType.YIPAY.getBankId());
                intent.putExtra("INTENTURL", yiPayBean.getReqYiPayUrl());
                startActivity(intent);
            }
        }
    }


    @Override
    public void loadDataError(Throwable throwable, String label) {
        super.loadDataError(throwable, label);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_read_card_pay;
    }

    /**
     * Subscribes to the step-3 bean, binds any bean stored through setTopupBean, then creates the
     * presenter; payHelper is null until this runs.
     */
    @Override
    public void initData() {
        subscribeCardTopup();
        JLog.e(">>>>>>>>initView");
        if (topupBean != null) {
            bindTopupData(topupBean);
        }
        payHelper = new CardOrderPresenter(getActivity(), activity);
    }

    @Override
    public void confirm(View v, String tag) {

    }

    @Override
    public void middleBtn(View v, String tag) {

    }

    @Override
    public void cancel(String tag) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void bindDevice(BtDevice device) {

    }

    @Override
    public void unbindDevice(BtDevice device) {

    }

    @Override
    public void loadData(Object request, String label) {

    }

    /**
     * Only stores the bean; the views are filled later by initData or by a bus event.
     */
    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.topupBean = topupBean;
    }

    /**
     * Unregisters all five bus keys with the observables this fragment received, then removes
     * pending countdown ticks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        appConfig.unregister("RXBUS_CARD_ORDER_PAY_STEP3", topupBeanObservable);
        appConfig.unregister("RXBUS_PAY_METHED_CALLBACK_WX", wxPayObservable);
        appConfig.unregister("RXBUS_PAY_METHED_CALLBACK_UNION", unionPayObservable);
        appConfig.unregister("RXBUS_PAY_METHED_CALLBACK_YI_PAY", yiPayObservable);
        appConfig.unregister("RXBUS_SELECT_RED", redPacketObservable);
        handler.removeCallbacks(countDownRunnable);
    }

    // Ticks the payment countdown once a second as HH:MM:SS
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Between onPause or onStop and onResume the tick skips drawing and decrementing but
            // keeps rescheduling each second, so the count resumes where it stopped.
            if (countDownRunning) {
                // countDown is nulled by the unbinder, so a tick after the views are gone ends the
                // loop.
                if (countDown == null) {
                    handler.removeCallbacks(this);
                    return;
                }
                // At zero it opens the trade info screen, then the decrement below drops the count
                // to -1 and no further tick is posted.
                if (countDownSeconds == 0) {
                    countDown.setText("00:00:00");
                    handler.removeCallbacks(this);
                    navigateToTradeInfo();
                }
                // 3725 seconds gives hour 1, min 2, second 5, shown as 01:02:05; hours are not
                // wrapped, so 100 hours print as 100.
                int hour = countDownSeconds / (60 * 60);
                int min = (countDownSeconds / 60) % 60;
                int second = countDownSeconds % 60;
                StringBuilder sb = new StringBuilder();
                if (hour > 0) {
                    sb.append((hour < 10 ? "0" + hour : hour + "") + ":");
                } else {
                    sb.append("00:");
                }
                if (hour > 0 || min > 0) {
                    sb.append((min < 10 ? "0" + min : min + "") + ":");
                } else {
                    sb.append("00:");
                }
                if (hour > 0 || min > 0 || second > 0) {
                    sb.append((second < 10 ? "0" + second : "" + second));
                } else {
                    sb.append("00");
                }
                String countDownStr = sb.toString();
                countDown.setText(countDownStr);
                countDownSeconds--;
            }
            // Rescheduling continues while the count is 0 or more.
            if (countDownSeconds >= 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Seconds left, loaded from getTimeOut() in bindTopupData.
     */
    private int countDownSeconds;
    /**
     * onResume sets it true; onPause and onStop set it false.
     */
    private boolean countDownRunning = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        countDownRunning = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        countDownRunning = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        countDownRunning = false;
        super.onStop();
    }

    /**
     * Starts the wallet payment with the server's sign; for the BFB label 0 is success, 1 shows a
     * still-paying toast, 2 a cancel toast and other codes a failure toast, all but 0 opening the
     * trade info screen.
     */
    private void startBaiduPay(String bdSign) {
        BaiduWallet.getInstance().doPay(getActivity(), bdSign, new PayCallBack() {
            @Override
            public void onPayResult(int resultCode, String payDesc) {
                if ("LABEL_PAY_LIST_BANKINFO_BFB".equals(selectedPayLabel)) {
                    switch (resultCode) {
                        case 0:
                            ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_success));
                            onPaySuccess();
                            break;
                        case 1:
                            ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_baidu_paying));
                            navigateToTradeInfo();
                            break;
                        case 2:
                            ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_cancel));
                            navigateToTradeInfo();
                            break;
                        default:
                            ToastUtil.showLong(getActivity(), getString(R.string.toast_pay_fail));
                            navigateToTradeInfo();
                            break;
                    }
                }
            }

            @Override
            public boolean isHideLoadingDialog() {
                return true;
            }
        });
    }

    /**
     * Recomputes totalPayAmount and the texts. With no red packet the total is order plus service
     * charge, e.g. 2000 + 100 = 2100 cents. With one it is that sum minus the packet, e.g.
     * 2000 + 100 - 500 = 1600. The first item marked selectRed wins.
     */
    public void updateRedSelectAmount(List<GoodsInfo> list) {
        totalPayAmount = orderAmount + serviceCharge;
        if (list != null && list.size() > 0) {
            GoodsInfo goods = null;
            for (int i = 0; i < list.size(); i++) {
                GoodsInfo goodsInfo = list.get(i);
                if (goodsInfo != null) {
                    if (goodsInfo.isSelectRed()) {
                        goods = goodsInfo;
                        break;
                    }
                }
            }
            // A list with no marked item sets selectedGoods to null, so no packet is deducted.
            selectedGoods = goods;
        } else {
            redSelectAmount.setText(R.string.remind_msg_not_found_goods);
        }
        // Formatted from the undiscounted sum first, so the no-packet case needs no second step.
        String payAmountStr = Utils.toStr(totalPayAmount / 100f);
        if (selectedGoods != null) {
            // The packet amount is in the same hundredths as orderAmount and serviceCharge, all
            // summed before dividing by 100.
            totalPayAmount = orderAmount + serviceCharge - selectedGoods.getGoodsAmount();
            payAmountStr = Utils.toStr(totalPayAmount / 100f);
                redSelectAmount.setText(String.format(getString(R.string
                        .remind_msg_used_goods), Utils.toStr(selectedGoods.getGoodsAmount() / 100f)));

        } else {
            // Goods exist but none is marked: the text shows how many are usable, e.g. 3 for three
            // items.
            if (list != null && list.size()>0){
                redSelectAmount.setText(String.format(getString(R.string
                        .remind_msg_be_usable_goods_nums), Utils.toStr(list.size())));
            }
        }
        payAmount.setText("￥" + payAmountStr);

    }

    /**
     * Hundredths, set in bindTopupData and added in updateRedSelectAmount; 0 hides the
     * service-charge row.
     */
    private int serviceCharge = 0; //维护费

}
