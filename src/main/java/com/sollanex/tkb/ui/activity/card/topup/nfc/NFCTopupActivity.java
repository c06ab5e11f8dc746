/*
 * Drives a four-step NFC bus-card top-up made of read card, choose amount, pay and top up. A pager
 * that cannot be swiped shows one fragment per step, and a four-column step row highlights the
 * same index. showStep keeps the index, the pager page, the highlight and currentFragment in line.
 * Card reads, presenter results and device events go only to currentFragment, so each step gets
 * replies only while it is shown. On launch the intent may carry an existing order or a card read
 * on another screen, which jumps to a later step or closes the screen.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.busi.DevInfo;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.presenter.apdu.CardPresenter;
import com.sollanex.tkb.ui.activity.card.base.ReadCardPerManaActivity;
import com.sollanex.tkb.ui.activity.card.topup.ReadCardPayFragment;
import com.sollanex.tkb.ui.activity.card.topup.adapter.NavigationPagerAdapter;
import com.sollanex.tkb.ui.activity.card.topup.adapter.OperationStepAdapter;
import com.sollanex.tkb.ui.activity.card.topup.dkq.DKQTopupActivity;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.ui.activity.card.topup.step.OperationStepItem;
import com.sollanex.tkb.view.CustomViewPager;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.Utils;
import com.sollanex.tkb.utils.enums.BusiCode;
import com.sollanex.tkb.utils.enums.DevType;
import com.sollanex.tkb.utils.enums.TradeStatus;

import java.util.ArrayList;
import java.util.List;

public class NFCTopupActivity extends ReadCardPerManaActivity {

    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.baricon)
    ImageView baricon;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.operation_step)
    RecyclerView operationStep;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;

    private OperationStepAdapter operationStepAdapter;
    /**
     * Labels and icons for the step row; their order must match fragments, because showStep uses
     * one index for both lists.
     */
    private List<OperationStepItem> operationSteps = new ArrayList<>();

    private NavigationPagerAdapter<TopupBaseFragment> pagerAdapter;
    private List<TopupBaseFragment> fragments = new ArrayList<>();

    /**
     * Index of the step being shown, from 0 to 3; opeCard reads it to skip card reading during
     * payment.
     */
    private int currentStep;
    /**
     * Always fragments.get(currentStep); every delegating callback dereferences it, so showStep
     * must have run before any callback arrives.
     */
    private TopupBaseFragment currentFragment;

    private CardPresenter cardHandler;
    /**
     * Both presenters are built in initHelpers after restoreFromIntent; cardHandler sends APDUs
     * and scripts over NFC, and requestSender sends server requests whose results come back
     * through loadData*.
     */
    private CardOrderPresenter requestSender;

    @BindView(R.id.bt_icon)
    TextView btIcon;

    @BindView(R.id.step_layout)
    LinearLayout stepLayout;


    @Override
    public int getLayoutID() {
        return R.layout.activity_topup;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        bartitle.setText(R.string.common_busi_name_bus_card);
        // Position 0 is read card, 1 is choose amount, 2 is payment and 3 is top-up, matching the
        // order of the fragments added below.
        operationSteps.add(new OperationStepItem(
                getString(R.string.btn_txt_topup_step_read_card), R.drawable.bg_operation_card_step_read));
        operationSteps.add(new OperationStepItem(
                getString(R.string.btn_txt_topup_step_choose_amount), R.drawable.bg_operation_card_step_order));
        operationSteps.add(new OperationStepItem(
                getString(R.string.btn_txt_topup_step_payment), R.drawable.bg_operation_card_step_pay));
        operationSteps.add(new OperationStepItem(
                getString(R.string.btn_txt_topup_step_topup), R.drawable.bg_operation_card_step_topup));

        operationStepAdapter = new OperationStepAdapter(this,
                operationSteps, R.layout.item_operation_step_view, 0);

        // 四列
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        operationStep.setLayoutManager(manager);
        operationStep.setAdapter(operationStepAdapter);
        operationStep.setEnabled(false);
        // Cleared first so that a repeated initView does not append a second set of four
        // fragments.
        fragments.clear();
        fragments.add(new NFCTopupStep1());
        fragments.add(new NFCTopupStep2());
        fragments.add(new ReadCardPayFragment());
        fragments.add(new NFCTopupStep4());

        // Steps change only through showStep: swiping is off, and the touch listener below
        // consumes every touch event on the pager.
        viewPager.setCanScroll(false);
        pagerAdapter = new NavigationPagerAdapter<>(getSupportFragmentManager(), fragments);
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
                // The step row is hidden on the payment page (index 2) and shown again on any
                // other page.
                if (position == 2) {
                    operationStep.setVisibility(View.GONE);
                } else {
                    operationStep.setVisibility(View.VISIBLE);
                }
                showStep(position);

            }

        });

        // The screen starts at read card before restoreFromIntent, which needs currentFragment to
        // be set and may move to a later step.
        currentStep = 0;
        showStep(currentStep);

        restoreFromIntent();
        // The presenters are created last, since neither showStep nor restoreFromIntent uses them.
        initHelpers();

    }

    private void initHelpers() {

        cardHandler = new CardPresenter(this, this);
        requestSender = new CardOrderPresenter(this, this);
    }

    /**
     * Step fragments call this with the NFC intent; step 1 passes a null ApduSetBean along with
     * the tag intent.
     */
    public void sendNfcApdu(ApduSetBean apduSetBean, Intent intent) {
        cardHandler.sendApdu(DevType.NFC, apduSetBean, intent);
    }

    public void sendNfcScript(ApduSetBean apduSetBean, Intent intent) {
        cardHandler.sendScript(DevType.NFC, apduSetBean, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void restoreFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            String tradeInfoStr = intent.getStringExtra("DATA_TRADEINFO_TO_TOPUP_ACTIVITY");
            if (tradeInfoStr != null && tradeInfoStr.length() > 0) {
                // Trade Info 数据
                TradeInfoRespBean tradeInfo = gson.fromJson(tradeInfoStr, TradeInfoRespBean.class);
                // If parsing yields null, nothing happens and the screen stays on step 0.
                if (tradeInfo != null) {
                    BusiCode busiCode = BusiCode.find(tradeInfo.getBusiCode());
                    // Only top-up orders of type GJKCZ with a known status are resumed; any other
                    // business code or an unknown status finishes the activity.
                    if (busiCode != null && BusiCode.GJKCZ == busiCode) {
                        TradeStatus tradeStatus = TradeStatus.find(tradeInfo.getTradeStatus());
                        if (tradeStatus != null) {
                            // 使用TradeInfo + 卡数据 拼装为一个新的bean
                            CardTopupBean cardTopupBean = new CardTopupBean();
                            cardTopupBean.setCityCode(tradeInfo.getCityCode());
                            cardTopupBean.setOrderNo(tradeInfo.getOrderId());
                            cardTopupBean.setCardNo(tradeInfo.getCardNo());
                            // orderId is kept for the exit check in onClick and onKeyDown and for
                            // the trade-info call in middleBtn.
                            orderId = tradeInfo.getOrderId();

                            cardTopupBean.setCardMasType(tradeInfo.getCardMain());
                            cardTopupBean.setCardChildType(tradeInfo.getCardChild());
                            cardTopupBean.setCardOtherType(tradeInfo.getCardOther());
                            cardTopupBean.setCosType(tradeInfo.getCardCosType());
                            // Marker 2 labels a bean built from an order; the card-page path below
                            // accepts only beans marked 0.
                            cardTopupBean.setDataFrom(2);
                            cardTopupBean.setTradeInfo(tradeInfo);
                            cardTopupBean.setTradeStatus(TradeStatus.find(tradeInfo.getTradeStatus()));

                            // 根据订单的状态，走不同的流程
                            if (TradeStatus.UNTOPUP == tradeStatus || TradeStatus.TOPUP_AGAIN == tradeStatus) {
                                // 进步骤四
                                // 数据放到第4步
                                showStep(3);
                                // For example, status UNTOPUP shows index 3, gives the bean to
                                // that fragment and also posts it on the bus under the step-4 tag.
                                currentFragment.setTopupBean(cardTopupBean);
                                rxBus.post("RXBUS_CARD_ORDER_TOPUP_STEP4", cardTopupBean);

                            } else if (TradeStatus.WAIT == tradeStatus) {
                                // 进步骤三
                                showStep(2);
                                // 数据放到第3步
                                currentFragment.setTopupBean(cardTopupBean);
                                rxBus.post("RXBUS_CARD_ORDER_PAY_STEP3", cardTopupBean);

                                // Card reading stops because the card data comes from the order;
                                // opeCard likewise refuses reads on this step.
                                stopReadCard();

                            } else {
                                this.finish();
                            }

                        } else {
                            this.finish();
                        }

                    } else {
                        this.finish();
                    }
                }

            } else {
                // Without order data, a card already read on the card page skips reading and goes
                // straight to amount selection (index 1).
                String cardStr = intent.getStringExtra("DATA_CARD_ACTIVITY_TO_TOPUP_ACTIVITY");
                if (cardStr != null && cardStr.length() > 0) {

                    // 数据从Card页面过来的
                    CardTopupBean cardTopupBean = gson.fromJson(cardStr, CardTopupBean.class);
                    if (cardTopupBean != null && cardTopupBean.getDataFrom() == 0) {
                        showStep(1);
                        ConstantUtil.isThisOperate = true;
                        currentFragment.setTopupBean(cardTopupBean);
                        stopReadCard();
                    }
                }
            }
        }
    }

    public void showStep(int step) {

        // step must be 0 to 3, or fragments.get throws IndexOutOfBoundsException.
        currentStep = step;
        operationStepAdapter.setCurrentStep(step);
        viewPager.setCurrentItem(step);
        currentFragment = fragments.get(currentStep);
        // Steps 0 and 3 use the default background and steps 1 and 2 use white; bt_icon is shown
        // only on step 0.
        if (step == 0 || step == 3) {

            stepLayout.setBackgroundColor(Utils.getColor(this, R.color.color_app_default_bg));

        } else {
            stepLayout.setBackgroundColor(Utils.getColor(this, R.color.colorWhite));
        }

        if (step == 0) {
            btIcon.setVisibility(View.VISIBLE);
        } else {
            btIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void devConnect(BtDevice btDevice) {
        // Device events go only to the step being shown.
        currentFragment.bindDevice(btDevice);
    }

    @Override
    public void devDisConnect(BtDevice btDevice) {
        currentFragment.unbindDevice(btDevice);
    }

    @Override
    public void findQRDevInfo(DevInfo devInfo) {

    }

    @Override
    public void findBTDevInfo(BtDevice btDevice) {

    }

    @OnClick({R.id.baricon,
            R.id.bt_icon
    })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.baricon:
                // handleDialogResult receives the current page and the order; when it returns
                // false, nothing stopped the exit, so the screen closes.
                if (!handleDialogResult(viewPager.getCurrentItem(), orderId)) {
                    this.finish();
                }
                break;

            case R.id.bt_icon:
                // 跳转到DKQ选择页面，但是返回要直接返回
                Intent intent_1 = new Intent(NFCTopupActivity.this, DKQTopupActivity.class);
                intent_1.putExtra("SHOW_DKQ_DIALOG",true);
                this.startActivity(intent_1);
                // Finishing here removes this screen, so the DKQ screen does not return to it.
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean opeCard() {
        if (currentStep == 2) {
            // 当处于第三步阶段，就不用启动读卡
            return false;
        }
        return true;
    }

    @Override
    protected boolean showOpenNFCLog() {
        return true;
    }

    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);

    }

    @Override
    public void onResponse(Intent response) {
        super.onResponse(response);
        // The NFC intent reaches only the step being shown; step 1 turns it into an APDU exchange.
        currentFragment.onResponse(response);
    }

    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);
        currentFragment.loadDataStart(tag);
    }

    @Override
    public void loadDataSuccess(BaseRespBean data, final String tag) {
        super.loadDataSuccess(data, tag);
        // The fragment sees every result first; a read-card reply then starts the price request,
        // and step 1 handles that reply by moving to index 1.
        currentFragment.loadDataSuccess(data, tag);

        if (tag.equals("REQUEST_CARD_READ_CARD")) {
            // 有响应了，设置为可以读卡
            ConstantUtil.opeCardIng = false;
            // Assumes the read-card reply carries an ApduSetBean; any other data type throws
            // ClassCastException here.
            ApduSetBean apduSetBean = (ApduSetBean) data.getData();
            requestSender.sendRequest(apduSetBean, "REQUEST_CARD_GET_CARD_PRICE");
        }

    }

    @Override
    public void loadDataError(Throwable throwable, String tag) {
        super.loadDataError(throwable, tag);
        currentFragment.loadDataError(throwable, tag);
    }

    @Override
    public void loadDataCompleted(String tag) {
        super.loadDataCompleted(tag);
        currentFragment.loadDataCompleted(tag);
    }


    @Override
    public void cancel(String operateTag) {
        super.cancel(operateTag);
        // Each dialog button closes the dialog with that tag after the base handling has run.
        dismissOperateDialog(operateTag);
    }

    @Override
    public void confirm(View inputView, String operateTag) {
        super.confirm(inputView, operateTag);
        dismissOperateDialog(operateTag);
    }

    @Override
    public void middleBtn(View view, String operateTag) {
        super.middleBtn(view, operateTag);
        dismissOperateDialog(operateTag);

        // Only the dialog tagged DIALOG_OPE_NOT_FOUND_BLE_BT opens the order's trade info from its
        // middle button.
        if ("DIALOG_OPE_NOT_FOUND_BLE_BT".equals(operateTag)) {
            openTradeInfo(orderId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // && binds tighter than ||, so Back is consumed when handleDialogResult returns true;
        // otherwise, and for every other key, super decides.
        return keyCode == KeyEvent.KEYCODE_BACK && handleDialogResult(viewPager.getCurrentItem(), orderId)
                || super.onKeyDown(keyCode, event);
    }

    /**
     * In this class only restoreFromIntent sets it, from a resumed order; otherwise it stays null
     * when passed on.
     */
    public String orderId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request and result codes, is posted with its data, which may
        // be null, on the bus under RXBUS_PAY_METHED_CALLBACK_UNION.
        rxBus.post("RXBUS_PAY_METHED_CALLBACK_UNION", data);
    }

}
