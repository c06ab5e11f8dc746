/*
 * Lets the user pick a payment channel for an order received as JSON, optionally apply a red
 * packet or coupon, and hands off to the chosen payment SDK while a countdown runs. initView
 * parses the TkbPayBean and sets the title, the coupon state, the payable amount in fen and the
 * bank list. A bank tap in onItemClick calls CardOrderPresenter.requestPay with a label, and
 * loadDataSuccess uses the same label to start WeChat, Baidu Wallet, UnionPay or the web UnionPay
 * page. Results return through an rxBus channel, the Baidu callback and onActivityResult, each of
 * which may call finishPayPage. Red-packet choices return on a second rxBus channel, and payAmount
 * and selectedGoods carry the current choice into the next requestPay.
 */
package com.sollanex.tkb.ui.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.api.BaiduWallet;
import com.sollanex.tkb.R;
import com.sollanex.tkb.base.listener.ItemClickListener;
import com.sollanex.tkb.bean.bank.BaiDuPayBean;
import com.sollanex.tkb.bean.bank.UnionPayBean;
import com.sollanex.tkb.bean.bank.UnionWebPayBean;
import com.sollanex.tkb.bean.bank.WXPayBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.BankInfo;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bean.card.OrderBean;
import com.sollanex.tkb.bean.order.PrepaidRespBean;
import com.sollanex.tkb.bean.pay.TkbPayBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.ui.activity.base.BaseActivity;
import com.sollanex.tkb.ui.activity.card.topup.adapter.BankInfoAdapter;
import com.sollanex.tkb.ui.activity.red.RedPacketActivity;
import com.sollanex.tkb.ui.web.X5WebViewActivity;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.ToastUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.PluginType;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.List;

/**
 * 支付方式选择页面
 */
public class TkbPayActivity extends BaseActivity implements ItemClickListener {

    @BindView(R.id.coupons_select_txt)
    TextView couponsSelectTxt;
    @BindView(R.id.red_packet_select_img)
    ImageView redPacketSelectImg;
    @BindView(R.id.red_packet_select_layout)
    RelativeLayout redPacketSelectLayout;
    @BindView(R.id.consume_amount)
    TextView consumeAmount;
    @BindView(R.id.consume_payment_txt)
    TextView consumePaymentTxt;
    @BindView(R.id.count_down)
    TextView countDown;
    @BindView(R.id.bank_list)
    RecyclerView bankList;
    @BindView(R.id.tkb_pay_bar_center_text)
    TextView tkbPayBarCenterText;

    /**
     * Set on a bank tap and cleared by unlockClickRunnable one second later; taps in between are
     * ignored.
     */
    private boolean bankClickLocked = false; // 银行选择项点击锁定(防止频繁点击)
    private List<GoodsInfo> goodsList;
    private BankInfoAdapter bankInfoAdapter;
    /**
     * Coupon sent with requestPay; null means no coupon is applied.
     */
    private GoodsInfo selectedGoods;
    /**
     * Amount in fen that the next requestPay charges; showConsumeAmount replaces it whenever a
     * coupon is applied or cleared.
     */
    private int payAmount;
    private String orderNo;
    private String barTitle;
    private TkbPayBean payBean;
    /**
     * Read from the launching intent; finishPayPage closes the page only when this is 8, so with
     * the default -1 it does nothing.
     */
    private int sourceType = -1; // 来源界面
    private int remainingSeconds;// 剩余秒（中心页面倒计时数据源）
    /**
     * Set in onResume and cleared in onPause and onStop; while it is false the countdown keeps
     * rescheduling but skips its tick, so background time does not count down.
     */
    private boolean isVisible = true;
    /**
     * Created in onItemClick for the WeChat channel before requestPay, so it exists when
     * loadDataSuccess sends the PayReq.
     */
    private IWXAPI wxApi;
    /**
     * Kept so onDestroy can unregister it from rxBus.
     */
    private Observable<BaseResp> wxPayResultObservable;
    /**
     * Kept so onDestroy can unregister it from rxBus.
     */
    private Observable<List> selectRedObservable;
    private CardOrderPresenter payPresenter;

    /**
     * 点击结束支付或选择红包
     */
    @OnClick({R.id.tkb_pay_bar_left_image, R.id.red_packet_select_layout})
    void onClick(View view) {
        // Both ids are wired in the view binder; the left image leaves only through finishPayPage,
        // so it follows that method's sourceType rule.
        switch (view.getId()) {
            case R.id.tkb_pay_bar_left_image:
                finishPayPage();
                break;
            case R.id.red_packet_select_layout:
                openRedPacketSelect();
                break;
        }
    }

    /***
     * 打开红包选择
     */
    private void openRedPacketSelect() {
        OrderBean orderBean = payBean.getOrderBean();
        // Mirrors updateCouponInfo: with dataFrom 1, coupons can be chosen only when the order's
        // bank number is "0". Other taps are ignored here even though the layout stays clickable.
        if (payBean.getDataFrom() == 1 && !"0".equals(orderBean.getBankNo())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, RedPacketActivity.class);
        intent.putExtra("DATA_TO_GOODS_LIST_ACTIVITY", gson.toJson(goodsList));
        // Subscribes before the activity starts so the selection posted back on RXBUS_SELECT_RED
        // is caught; the isRegistered check stops repeated opens from adding subscribers.
        subscribeRedSelect();
        startActivity(intent);
    }

    /**
     * 结束支付此界面
     */
    private void finishPayPage() {
        // Only sourceType 8 closes the page; for any other source, the back image, payment results
        // and an expired countdown all leave it open.
        if (sourceType == 8) {
            finish();
        }
    }

    @Override
    public void onResume() {
        isVisible = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        isVisible = false;
        super.onStop();
    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_tkb_pay;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created first because bank taps on the list set up below call requestPay through it.
        payPresenter = new CardOrderPresenter(this, this);
        // 接收订单数据
        Intent intent = getIntent();
        String jsonSResult = intent.getStringExtra("EXCEPT_GJK_PAY_ORDER_BEAN");
        // The default is -1 when the launcher sent no source, which finishPayPage treats as not
        // closable.
        sourceType = intent.getIntExtra("com.sollanex.tkb.EXTRA_SHOPPP_MALL", -1);

        if (TextUtils.isEmpty(jsonSResult)) {
            ToastUtil.showShort(this, "数据异常");
        }
        payBean = gson.fromJson(jsonSResult, TkbPayBean.class);
        // The title depends on busiId and, for 10, on busiCode. Any other combination leaves
        // barTitle null, and requestPay then receives null too.
        switch (payBean.getBusiId()) {
            case 8:
                barTitle = "商城订单";
                break;
            case 10:
                if (payBean.getBusiCode() == 1) {
                    barTitle = "社保缴纳";
                } else if (payBean.getBusiCode() == 2) {
                    barTitle = "公积金缴纳";
                } else if (payBean.getBusiCode() == 3) {
                    barTitle = "补缴订单";
                }
                break;
        }
        tkbPayBarCenterText.setText(barTitle);
        OrderBean orderBean = payBean.getOrderBean();
        orderNo = orderBean.getOrderNo(); // 订单号
        payAmount = orderBean.getPayAmount(); // 订单应付金额（单位：分）

        // Sets the layout's visibility first, then the coupon text and the first amount, which a
        // default coupon may lower below the order amount.
        updateRedPacketVisibility();
        setupBankList(orderBean.getBanks()); // 初始化可以支付的银行列表
        // With a value of 0 or less the countdown never starts, and the timer text stays as laid
        // out.
        remainingSeconds = orderBean.getTimeOut();
        // 倒计时中心显示结束支付时间
        if (remainingSeconds > 0) {
            // A zero delay shows the full time at once; each later tick reschedules itself one
            // second on.
            handler.postDelayed(countDownRunnable, 0);
        }
    }

    private void updateRedPacketVisibility() {
        // 是否显示选择红包（0或空显示，其他不显示）
        String isShowTiket = payBean.getIsShowTiket();
        // Null or empty is treated as "0", so a missing flag shows the selector.
        if (TextUtils.isEmpty(isShowTiket)) {
            isShowTiket = "0";
        }
        if (isShowTiket.equals("0")) {
            redPacketSelectLayout.setVisibility(View.VISIBLE);
        } else {
            redPacketSelectLayout.setVisibility(View.GONE);
        }
        // Runs after visibility is set because updateCouponInfo applies a default coupon only when
        // the layout is visible.
        updateCouponInfo();
    }

    /**
     * A null list leaves the RecyclerView with no adapter or layout manager, so there is nothing
     * to tap.
     */
    private void setupBankList(List<BankInfo> bankInfos) {
        if (bankInfos != null) {
            for (int i = 0; i < bankInfos.size(); i++) {
                BankInfo bankInfo = bankInfos.get(i);
                // Icons are keyed by PluginType bank id, and both UnionPay variants share one
                // icon. ZFB and CCB get icons, but onItemClick has no branch for them and shows
                // the unsupported toast.
                if (bankInfo.getId() == PluginType.UNIONPAY.getBankId() || bankInfo.getId() == PluginType.YLWEB.getBankId()) {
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
            }
            bankInfoAdapter = new BankInfoAdapter(this, bankInfos, R.layout.item_bank_info, this);
            // With one span in the vertical direction, the staggered grid acts as a single-column
            // list.
            bankList.setLayoutManager(new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL));
            bankList.setAdapter(bankInfoAdapter);
        }
    }

    /** 显示红包数据 */
    private void updateCouponInfo() {
        OrderBean orderBean = payBean.getOrderBean();
        // 优惠券数据
        goodsList = orderBean.getGoods();
        // dataFrom 0 always allows choosing, and dataFrom 1 depends on bonusUse and bankNo; any
        // other value leaves the text and clickability as laid out.
        switch (payBean.getDataFrom()) {
            case 0:
                // With no coupons the text says none; otherwise the text is left for
                // showSelectedGoods when a default coupon applies.
                if (goodsList == null || goodsList.size() <= 0) {
                    couponsSelectTxt.setText(getString(R.string.gjk_label_red_packet_nothing));
                }
                redPacketSelectLayout.setClickable(true); // 始终可以点击
                redPacketSelectImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                if ("1".equals(orderBean.getBonusUse())) { // 不能使用优惠券
                    couponsSelectTxt.setText(getString(R.string.you_do_not_use_red_envelopes));
                    redPacketSelectLayout.setClickable(false);
                    redPacketSelectImg.setVisibility(View.GONE);
                } else { // 可以使用优惠券(字段‘银行卡号’为"0"时，可以选择优惠券)
                    if ("0".equals(orderBean.getBankNo())) {
                        couponsSelectTxt.setText(getString(R.string.gjk_label_red_packet_nothing));
                        redPacketSelectImg.setVisibility(View.VISIBLE);
                    } else {
                        couponsSelectTxt.setText(getString(R.string.you_do_not_use_red_envelopes));
                        redPacketSelectImg.setVisibility(View.GONE);
                    }
                    redPacketSelectLayout.setClickable(true);

                }
                break;
        }
        // 默认使用第一个红包
        if (goodsList != null && goodsList.size() > 0 && redPacketSelectLayout.getVisibility() == View.VISIBLE
                && !(payBean.getDataFrom() == 1 && ("1".equals(orderBean.getBonusUse()) || !"0".equals(orderBean.getBankNo())))) {
            // The first coupon is applied only when the list is non-empty and the selector is
            // visible. For dataFrom 1 it also needs bonusUse other than "1" and bankNo "0"; any
            // other bankNo falls through to the full order amount.
            showSelectedGoods(goodsList.get(0));
        } else {
            // Resets payAmount to the unreduced order amount.
            showConsumeAmount(payBean.getOrderBean().getPayAmount());
        }
    }

    /**
     * 显示选中的优惠券
     *
     * @param selectedGoods 选中的优惠券
     */
    private void showSelectedGoods(GoodsInfo selectedGoods) {

        // 根据优惠券金额，计算虚拟充值应付金额
        int amount = payBean.getOrderBean().getPayAmount();// 原始应付
        // setSelectRed flags the object itself, so the same GoodsInfo inside goodsList carries the
        // flag when the list is serialized for RedPacketActivity.
        this.selectedGoods = selectedGoods;
        this.selectedGoods.setSelectRed(true);
        String goodsName = this.selectedGoods.getName();
        int goodsAmount = this.selectedGoods.getGoodsAmount();

        // The suffix depends on whether the name contains the coupon word; any other name is
        // labelled a red packet.
        String name = goodsName.contains("优惠") ? "元优惠券" : "元红包";
        // Amounts are in fen: an order of 5000 with a 1000 coupon gives 4000, which is shown as
        // 40.0 and later sent as payAmount.
        amount = amount - goodsAmount;
        // goodsAmount / 100f turns fen into yuan for display, e.g. 1000 passes 10.0 to
        // Utils.toStr.
        couponsSelectTxt.setText(String.format(getString(R.string.gjk_label_red_packet_txt), Utils.toStr(goodsAmount / 100f) + name));
        showConsumeAmount(amount);
    }

    /**
     * 显示虚拟应付总计
     *
     * @param amount 虚拟应付总计
     */
    private void showConsumeAmount(int amount) {
        // 应付金额
        payAmount = amount;

        // payAmount is updated just above, so the amount shown is always the amount the next bank
        // tap charges.
        String txt = String.format(getString(R.string.gjk_label_virtual_amount), payAmount / 100f);
        SpannableStringBuilder builder = new SpannableStringBuilder(txt);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#108EEF"));
        // Only the text after the first colon is colored; with no colon, indexOf gives -1, the
        // span starts at 0 and the whole text is colored.
        int startIndex = txt.indexOf(":");
        builder.setSpan(redSpan, startIndex + 1, txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        consumeAmount.setText(builder);
    }

    /**
     * This screen does no device work, so the device callbacks from BaseActivity are left empty.
     */
    @Override
    public void devConnect(BtDevice dev) {

    }

    @Override
    public void devDisConnect(BtDevice dev) {

    }

    /**
     * 找到二维码设备
     *
     * @param dev 设备
     */
    @Override
    public void findQRDevInfo(DevInfo dev) {

    }

    /**
     * 找到蓝牙设备
     *
     * @param dev 设备
     */
    @Override
    public void findBTDevInfo(BtDevice dev) {

    }

    @Override
    public void loadDataSuccess(BaseRespBean baseBean, String lable) {
        super.loadDataSuccess(baseBean, lable);
        // Each branch takes the sub-object that matches the label onItemClick passed to
        // requestPay; a label matching no branch does nothing here.
        PrepaidRespBean respBean = (PrepaidRespBean) baseBean.getData();
        if ("LABEL_PAY_LIST_BANKINFO_WX".equals(lable)) {
            WXPayBean wxBean = respBean.getWxPay();
            /* 构造请求参数,调用微信SDK启动支付窗口 */
            PayReq req = new PayReq();
            req.appId = wxBean.getAppId();
            req.partnerId = wxBean.getPartnerId();
            req.prepayId = wxBean.getPrepayId();
            req.packageValue = wxBean.getPackageValue();
            req.nonceStr = wxBean.getNonceStr();
            req.timeStamp = wxBean.getTimeStamp();
            req.sign = wxBean.getSign();

            // The app id from the server response is registered on the wxApi created in
            // onItemClick and is also stored in the static ConstantUtil.wxAppID before the request
            // is sent.
            String appID = wxBean.getAppId();
            wxApi.registerApp(appID);
            ConstantUtil.wxAppID = appID;
            wxApi.sendReq(req);
        } else if ("LABEL_PAY_LIST_BANKINFO_UNION_WEB".equals(lable)) {// web银联
            UnionWebPayBean bean = respBean.getUpmpWebPay();
            Intent intent = new Intent(this, X5WebViewActivity.class);
            intent.putExtra("URL", bean.getReqUpmpWebPayUrl());
            this.startActivity(intent);
            // This page closes whatever sourceType is, leaving the web view to carry the payment.
            this.finish();

        } else if ("LABEL_PAY_LIST_BANKINFO_BFB".equals(lable)) {
            // 百度钱包支付
            BaiDuPayBean bean = respBean.getBaiduPay();
            // A missing sub-object ends without a toast.
            if (bean == null) {
                return;
            }
            startBaiduPay(bean.getSign());
        } else if ("LABEL_PAY_LIST_BANKINFO_UNION".equals(lable)) {// 银联支付
            // A missing sub-object ends without a toast; otherwise the UnionPay result comes back
            // through onActivityResult as the pay_result extra.
            UnionPayBean bean = respBean.getUnionPay();
            if (bean == null) {
                return;
            }
            // 银联支付
            UPPayAssistEx.startPay(TkbPayActivity.this, null, null, bean.getOrderNo(), "00");
        }
    }

    /**
     * 启动百度钱包
     *
     * @param sign 签名
     */
    private void startBaiduPay(String sign) {
        BaiduWallet.getInstance().doPay(this, sign, new PayCallBack() {
            @Override
            public void onPayResult(int resultCode, String resultDesc) {
                // Codes 0, 1 and 2 give the success, in-progress and cancel toasts; any other code
                // counts as failure.
                switch (resultCode) {
                    case 0:
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_success));
                        break;
                    case 1:
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_baidu_paying));
                        break;
                    case 2:
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_cancel));
                        break;
                    default:
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_fail));
                        break;
                }
                // Runs for every outcome, cancel and failure included, so with sourceType 8 the
                // page closes whatever the result.
                finishPayPage();
            }

            @Override
            public boolean isHideLoadingDialog() {
                return true;
            }
        });
    }

    @Override
    public void onItemClick(Object data, View view, int position) {
        // Adapter clicks on anything other than a BankInfo are ignored.
        if (!(data instanceof BankInfo)) {
            return;
        }
        // 防止重复点击
        if (bankClickLocked) {
            return;
        }
        // The lock is taken before any branch, so a tap rejected below (WeChat missing or an
        // unsupported method) still blocks taps for one second.
        bankClickLocked = true;
        handler.postDelayed(unlockClickRunnable, 1000);

        String viewLable;

        BankInfo bankInfo = (BankInfo) data;
        int id = bankInfo.getId();
        // Each supported PluginType maps to a label that loadDataSuccess later matches; any other
        // id gets the unsupported toast.
        if (id == PluginType.WX.getBankId()) { //微信支付
            if (!Utils.isWeixinAvilible(this)) {
                ToastUtil.showLong(this, R.string.toast_pay_weixin_is_avilible);
                return;
            }
            viewLable = "LABEL_PAY_LIST_BANKINFO_WX";
            // Created per tap, before requestPay, so it exists when the prepay response arrives.
            wxApi = WXAPIFactory.createWXAPI(this, null);
            // 注册微信支付结果监听
            subscribeWxPayResult();
        } else if (id == PluginType.BFB.getBankId()) {// 百度钱包支付
            viewLable = "LABEL_PAY_LIST_BANKINFO_BFB";
        } else if (id == PluginType.UNIONPAY.getBankId()) {// 银联支付
            viewLable = "LABEL_PAY_LIST_BANKINFO_UNION";
        } else if (id == PluginType.YLWEB.getBankId()) {// web银联支付
            viewLable = "LABEL_PAY_LIST_BANKINFO_UNION_WEB";
        } else {
            toast(getString(R.string.toast_not_support_payment_method), null);
            return;
        }
        // Sends the current payAmount and selectedGoods, so the server sees the coupon chosen or
        // cleared before this tap.
        payPresenter.requestPay(bankInfo, orderNo, payAmount, selectedGoods, barTitle, viewLable);
    }

    /**
     * 防止重复点击银行支付方式
     */
    private Runnable unlockClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs one second after a bank tap takes the lock.
            bankClickLocked = false;
        }
    };

    /***
     * 结束支付倒计时
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // 当前页面可见时更新时间，页面不可见时时间不走
            if (isVisible) {
                // At zero the text shows 00:00:00 and finishPayPage runs. The formatting below
                // still runs once, writes the same zero time and drops the count to -1, which
                // stops rescheduling.
                if (remainingSeconds == 0) {
                    countDown.setText("00:00:00");
                    handler.removeCallbacks(this);
                    finishPayPage();
                }
                // Splits seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, shown as
                // 01:02:05. Hours of 100 or more print in full.
                int hour = remainingSeconds / 3600;
                int minute = remainingSeconds / 60 % 60;
                int second = remainingSeconds % 60;
                StringBuilder timeString = new StringBuilder();
                if (hour > 0) {
                    timeString.append(hour < 10 ? "0" + String.valueOf(hour) : String.valueOf(hour)).append(":");
                } else {
                    timeString.append("00:");
                }

                // The checks only choose between a padded value and a literal "00", and both give
                // the same text when the part is zero.
                if (hour > 0 || minute > 0) {
                    timeString.append(minute < 10 ? "0" + String.valueOf(minute) : String.valueOf(minute)).append(":");
                } else {
                    timeString.append("00:");
                }

                if (hour > 0 || minute > 0 || second > 0) {
                    timeString.append(second < 10 ? "0" + String.valueOf(second) : String.valueOf(second));
                } else {
                    timeString.append("00");
                }

                String finalTime = timeString.toString();
                countDown.setText(finalTime);
                remainingSeconds = remainingSeconds - 1;
            }
            // 剩余0秒时仍需再执行一次，以显示结束时间并结束支付
            if (remainingSeconds >= 0) {
                // Rescheduling goes on while paused, so the page checks isVisible every second
                // without counting down.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 订阅微信支付结果
     */
    private void subscribeWxPayResult() {
        // Registers only once per bus channel; later WeChat taps reuse the existing subscription.
        if (rxBus == null || rxBus.isRegistered("RXBUS_PAY_METHED_CALLBACK_WX")) {
            return;
        }
        wxPayResultObservable = rxBus.register("RXBUS_PAY_METHED_CALLBACK_WX", BaseResp.class);
        wxPayResultObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResp>() {
            @Override
            public void accept(BaseResp baseResp) throws Exception {
                try {
                    if (baseResp == null) {
                        return;
                    }
                    // Follows the WeChat SDK codes: 0 success, -2 user cancel, -1 general error;
                    // anything else shows the generic failure.
                    if (baseResp.errCode == 0) {
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_success));
                    } else if (baseResp.errCode == -2) {
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_cancel));
                    } else if (baseResp.errCode == -1) {
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_wx_error));
                    } else {
                        ToastUtil.showLong(TkbPayActivity.this, getString(R.string.toast_pay_fail));
                    }
                    finishPayPage();
                } catch (Exception e) {
                    // Exceptions are printed and swallowed so a bad event does not end the
                    // subscription.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 银联支付回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no result intent nothing is shown.
        if (data == null) {
            return;
        }
        String str = "";
        /* 获取银联支付插件返回参数 */
        String result = data.getExtras().getString("pay_result");

        // Only success calls finishPayPage; fail and cancel keep the page open for another try,
        // and an unknown value shows an empty toast.
        if (result.equalsIgnoreCase("success")) {
            str = getString(R.string.toast_pay_success);
            finishPayPage();
        } else if (result.equalsIgnoreCase("fail")) {
            str = getString(R.string.toast_pay_fail);
        } else if (result.equalsIgnoreCase("cancel")) {
            str = getString(R.string.toast_pay_cancel);
        }
        ToastUtil.showLong(TkbPayActivity.this, str);
    }

    private void subscribeRedSelect() {
        // Registers only once; later openings of the selector reuse this subscription.
        if (rxBus == null || rxBus.isRegistered("RXBUS_SELECT_RED")) {
            return;
        }
        selectRedObservable = rxBus.register("RXBUS_SELECT_RED", List.class);
        selectRedObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List>() {
            @Override
            public void accept(List data) throws Exception {
                try {
                    // A non-empty list replaces goodsList, so the next opening passes these flags
                    // back to RedPacketActivity.
                    if (data.size() > 0) {
                        if (data != null) {
                            goodsList = data;
                        }
                        // The first item flagged isSelectRed is applied and ends handling, setting
                        // selectedGoods and payAmount from it.
                        for (int i = 0; i < data.size(); i++) {
                            if (((GoodsInfo) data.get(i)).isSelectRed()) {
                                showSelectedGoods((GoodsInfo) data.get(i));
                                return;
                            }
                        }
                        // With coupons but none selected, the count is shown, the full order
                        // amount restored and selectedGoods cleared, so requestPay sends no
                        // coupon.
                        couponsSelectTxt.setText(String.format(getString(R.string.gjk_label_red_packet_sum), data.size()));
                        // 未选红包时按原始应付金额显示
                        showConsumeAmount(payBean.getOrderBean().getPayAmount());
                        selectedGoods = null;

                    } else {
                        // An empty list changes only the text; goodsList, selectedGoods and
                        // payAmount keep their earlier values.
                        couponsSelectTxt.setText(getString(R.string.gjk_label_red_packet_nothing));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the countdown stops it from writing to views after destroy, and unregistering
        // the bus channels keeps later events from reaching this activity.
        super.onDestroy();
        handler.removeCallbacks(countDownRunnable);
        rxBus.unregister("RXBUS_PAY_METHED_CALLBACK_WX", wxPayResultObservable);
        rxBus.unregister("RXBUS_SELECT_RED", selectRedObservable);
    }
}
