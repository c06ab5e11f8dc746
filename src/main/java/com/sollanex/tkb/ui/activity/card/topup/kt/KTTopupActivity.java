/*
 * Hosts a four-page card top-up flow in a pager that cannot be swiped, so pages change only
 * through showStep. Device connect and disconnect events, scan results and presenter results are
 * routed to whichever step page currentFragment holds. A successful card read is chained into a
 * card price request before the read result is passed on. When the screen is opened with an
 * unfinished trade, it jumps straight to the payment or top-up page, or closes if the trade does
 * not qualify. Dialog buttons, the back key and the title-bar icon all go through the inherited
 * dialog handling.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jiongbull.jlog.JLog;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.presenter.apdu.CardPresenter;
import com.sollanex.tkb.presenter.connect.ConnectPresenter;
import com.sollanex.tkb.ui.activity.card.base.ReadCardPerManaActivity;
import com.sollanex.tkb.ui.activity.card.topup.ReadCardPayFragment;
import com.sollanex.tkb.ui.activity.card.topup.adapter.NavigationPagerAdapter;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.view.CustomViewPager;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.BusiCode;
import com.sollanex.tkb.utils.enums.DevType;
import com.sollanex.tkb.utils.enums.TradeStatus;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.util.ArrayList;
import java.util.List;

public class KTTopupActivity extends ReadCardPerManaActivity {


    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.bt_icon)
    TextView btIcon;
    @BindView(R.id.operation_step)
    RecyclerView operationStep;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    /**
     * Page order matters: index 0 and 1 are the first two steps, index 2 is the card-read payment
     * page and index 3 is the final top-up page, and handleTradeIntent jumps by these indexes.
     */
    private List<TopupBaseFragment> steps = new ArrayList<>();
    /**
     * Must match the page on screen, because device and data callbacks are forwarded only to this
     * fragment.
     */
    private TopupBaseFragment currentFragment;
    private ConnectPresenter connectPresenter;
    private CardPresenter cardPresenter;
    /**
     * Set only when the screen resumes an unfinished trade; otherwise it stays null when passed to
     * the dialog and trade-info helpers.
     */
    public String orderId;
    private CardOrderPresenter pricePresenter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_topup;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bartitle.setText(R.string.common_busi_name_bus_card);
        btIcon.setVisibility(View.GONE);
        operationStep.setVisibility(View.GONE);

        // The list is cleared first so that calling initView again does not add a second set of
        // pages to the adapter.
        steps.clear();
        steps.add(new KTTopupStep1());
        steps.add(new KTTopupStep2());
        steps.add(new ReadCardPayFragment());
        steps.add(new KTTopupStep4());

        showStep(0);
        // Swiping is turned off, so page changes only happen through showStep or setCurrentItem
        // calls.
        viewPager.setCanScroll(false);
        NavigationPagerAdapter adapter = new NavigationPagerAdapter(getSupportFragmentManager(), steps);
        viewPager.setAdapter(adapter);
        // Keeps currentFragment in step with the pager whenever the selected page changes.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                showStep(position);
            }
        });

        // The presenters must exist before handleTradeIntent runs, because a jump to a later step
        // can start work that reports back through them.
        initPresenters();

        //如果是从未完成交易界面传过来的直接显示对应的页面
        handleTradeIntent();

        ZXingLibrary.initDisplayOpinion(this);
    }

    private void initPresenters() {
        connectPresenter = new ConnectPresenter(this, this);
        cardPresenter = new CardPresenter(this, this);
        pricePresenter = new CardOrderPresenter(this, this);
    }

    public void startReading() throws CardConnectException {
        cardPresenter.readCard();
    }

    /**
     * Updates the callback target before moving the pager, so callbacks that arrive after the move
     * reach the newly shown page.
     */
    public void showStep(int i) {
        currentFragment = steps.get(i);
        viewPager.setCurrentItem(i);
    }

    @OnClick(R.id.baricon)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baricon:
                // When handleDialogResult reports that it did not handle the current page and
                // order, the screen closes.
                if (!handleDialogResult(viewPager.getCurrentItem(), orderId)) finish();
                break;
        }
    }

    /**
     * Sends an APDU set over the shared BLE device; sendApduForKating differs only in calling
     * sendNextApdu, which continues an exchange instead of starting one.
     */
    public void sendApdu(ApduSetBean apduSetBean) {
        cardPresenter.sendApdu(DevType.BLE_SHARED, apduSetBean, null);
    }

    public void sendApduForKating(ApduSetBean apduSetBean) {
        cardPresenter.sendNextApdu(DevType.BLE_SHARED, apduSetBean, null);
    }

    /**
     * The connect presenter is told first, then the connected device is handed to the page
     * currently shown.
     */
    @Override
    public void devConnect(BtDevice connectedBtDev) {
        connectPresenter.onDevConnected();
        currentFragment.bindDevice(connectedBtDev);
    }

    @Override
    public void devDisConnect(BtDevice connectedBtDev) {
        currentFragment.unbindDevice(connectedBtDev);
    }

    @Override
    public void findQRDevInfo(DevInfo resultDevInfo) {
        JLog.e("*******findQRDevInfo", Utils.gson.toJson(resultDevInfo));
        // A null scan result is ignored; otherwise the search counter is reset before the scan is
        // started with the device info and success is posted on the bus.
        if (resultDevInfo != null) {
            searchFrequency = 0;
            scanStart(10, resultDevInfo);
            rxBus.post("RXBUS_SCAN_CODE_RESULT_SUCCESS_MARK", "succ");
        }
    }

    @Override
    public void findBTDevInfo(BtDevice ble) {

    }

    @Override
    public void loadDataSuccess(BaseRespBean respBean, String tag) {
        super.loadDataSuccess(respBean, tag);
        // A card-read result also starts the card price request under its own tag, whose answer
        // comes back through this same method.
        if(tag.equals("REQUEST_CARD_READ_CARD")){
            ApduSetBean btApduSet = (ApduSetBean) respBean.getData();
            //发起获取卡价格
            pricePresenter.getCardPrice(btApduSet, "REQUEST_CARD_GET_CARD_PRICE");
        }
        // Every result, including the card-read result that just started the price request, is
        // also forwarded to the current page.
        currentFragment.loadDataSuccess(respBean, tag);
    }

    @Override
    public void loadDataError(Throwable errmsg, String tag) {
        super.loadDataError(errmsg, tag);
        currentFragment.loadDataError(errmsg, tag);
    }

    @Override
    public void cancel(String dialogTag) {
        super.cancel(dialogTag);
        dismissOperateDialog(dialogTag);
    }

    @Override
    public void confirm(View dialogView, String dialogTag) {
        super.confirm(dialogView, dialogTag);
        dismissOperateDialog(dialogTag);
    }

    @Override
    public void middleBtn(View dialogView, String dialogTag) {
        super.middleBtn(dialogView, dialogTag);
        dismissOperateDialog(dialogTag);
        // Only the no-BLE-device dialog opens the trade details for the current order from its
        // middle button.
        if ("DIALOG_OPE_NOT_FOUND_BLE_BT".equals(dialogTag)) {
            openTradeInfo(orderId);
        }
    }

    @Override
    public void showOperateDialog(String title, String content, boolean hasLeftBtn, String leftBtText, boolean isLeftBtCanDismiss, String rightBtText, boolean isRightBtCanDismiss, String middleBtText, boolean isMiddleBtCanDismiss, boolean isRightBtOk, OperateDialogCallback callback, String dialogTag) {
        super.showOperateDialog(title, content, hasLeftBtn, leftBtText, isLeftBtCanDismiss, rightBtText, isRightBtCanDismiss, middleBtText, isMiddleBtCanDismiss, isRightBtOk, callback, dialogTag);
    }

    @Override
    public void dismissOperateDialog(String dialogTag) {
        super.dismissOperateDialog(dialogTag);
    }

    public void startScan() {
        if (showAppDetailsDialog()) {
            Intent intent = new Intent(KTTopupActivity.this, CaptureActivity.class);
            // Without camera permission, nothing starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, ConstantUtil.SCANNIN_GREQUEST_CODE);
        }
    }

    /**
     * The back key is consumed when handleDialogResult handles it; otherwise the default back
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && handleDialogResult(viewPager.getCurrentItem(), orderId)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result intent is posted for every request code before any check, so subscribers may
        // receive a null intent.
        rxBus.post("RXBUS_PAY_METHED_CALLBACK_UNION", data);
        switch (requestCode) {
            case ConstantUtil.SCANNIN_GREQUEST_CODE:
                // Only a cancelled scan is reported to the current page, with a null payload and a
                // cancel mark; other scan outcomes are left to the bus post above.
                if (resultCode == Activity.RESULT_CANCELED) {
                    currentFragment.loadData(null, "SCAN_CODE_RESULT_CANCELED_MARK");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * <p>@desc 跳转到对应的页面</>
     */
    private void handleTradeIntent() {
        // A missing or empty extra leaves the screen on the first step; present data with an
        // unknown business code, another business code or an unknown status closes the screen.
        Intent intent = getIntent();
        if (intent!=null) {
            String stringExtra = intent.getStringExtra("DATA_TRADEINFO_TO_TOPUP_ACTIVITY");
            if (stringExtra!=null && stringExtra.length()>0) {
                TradeInfoRespBean tradeBean = gson.fromJson(stringExtra, TradeInfoRespBean.class);
                if(tradeBean!=null) {
                    BusiCode find = BusiCode.find(tradeBean.getBusiCode());
                    if(find!=null){
                        if(BusiCode.GJKCZ == find) {

                            TradeStatus tradeStatus = TradeStatus.find(tradeBean.getTradeStatus());

                            if(tradeStatus!=null){
                                //查询到未充值和申请新领和已建单成功去扣款
                                CardTopupBean cardTopupBean = new CardTopupBean();
                                cardTopupBean.setCityCode(tradeBean.getCityCode());
                                cardTopupBean.setOrderNo(tradeBean.getOrderId());
                                cardTopupBean.setCardNo(tradeBean.getCardNo());
                                // The order id is kept on the activity as well, so dialog and back
                                // handling can refer to this trade.
                                orderId =  tradeBean.getOrderId();
                                cardTopupBean.setCardMasType(tradeBean.getCardMain());
                                cardTopupBean.setCardChildType(tradeBean.getCardChild());
                                cardTopupBean.setCardOtherType(tradeBean.getCardOther());
                                cardTopupBean.setCosType(tradeBean.getCardCosType());
                                cardTopupBean.setDataFrom(2);
                                cardTopupBean.setTradeInfo(tradeBean);
                                cardTopupBean.setTradeStatus(TradeStatus.find(tradeBean.getTradeStatus()));

                                // An unfinished or retry top-up goes to index 3, the last page,
                                // and a waiting payment goes to index 2, the card-read payment
                                // page. The page receives the bean and the same bean is posted on
                                // the bus for that step.
                                if(TradeStatus.UNTOPUP ==tradeStatus || TradeStatus.TOPUP_AGAIN == tradeStatus){
                                    showStep(3);
                                    currentFragment.setTopupBean(cardTopupBean);
                                    rxBus.post("RXBUS_CARD_ORDER_TOPUP_STEP4", cardTopupBean);
                                }else if(TradeStatus.WAIT == tradeStatus){
                                    showStep(2);
                                    currentFragment.setTopupBean(cardTopupBean);
                                    rxBus.post("RXBUS_CARD_ORDER_PAY_STEP3", cardTopupBean);
                                    // Card reading is stopped on the payment page, since the card
                                    // data already comes from the trade record.
                                    stopReadCard();
                                }else{
                                    finish();
                                }
                            }else{
                                finish();
                            }
                        }else{
                            finish();
                        }
                    }else{
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The device is disconnected only after the base class has run its own destroy logic.
        disConnect();
    }
}
