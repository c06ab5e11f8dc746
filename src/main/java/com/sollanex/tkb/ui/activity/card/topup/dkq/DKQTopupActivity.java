/*
 * Runs a four-step bus-card top-up over a Bluetooth card reader: read card, choose amount, pay,
 * top up. The activity owns a step strip and a ViewPager of four fragments that cannot be swiped.
 * switchStep moves the page and also sets currentFragment. Reader, request and dialog callbacks
 * from the base class are forwarded to currentFragment, so the fragment that reacts depends on the
 * last step set. Intent extras can start the flow at a later step from an existing order or an
 * earlier card read. A read-card success triggers a price request, and Step1 turns the price
 * result into the move to step 1.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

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

/**
 * @describe: DKQ充值
 */
public class DKQTopupActivity extends ReadCardPerManaActivity {


    @BindView(R.id.baricon)
    ImageView baricon;
    @BindView(R.id.bartitle)
    TextView bartitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.operation_step)
    RecyclerView operationStep;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.step_layout)
    LinearLayout stepLayout;
    @BindView(R.id.bt_icon)
    TextView btIcon;
    /**
     * Serves the four fragments in list order, so pager positions equal indexes into fragments and
     * stepItems.
     */
    private NavigationPagerAdapter<TopupBaseFragment> pagerAdapter;
    private OperationStepAdapter stepAdapter;
    private List<OperationStepItem> stepItems = new ArrayList<>();
    private List<TopupBaseFragment> fragments = new ArrayList<>();
    /**
     * Index 0 to 3 of the active step. opeCard reads it, so it has to match the page shown.
     */
    private int currentStep;
    /**
     * Receives every forwarded device, response and request callback. It is reassigned only in
     * switchStep, always to fragments.get(currentStep).
     */
    private TopupBaseFragment currentFragment;
    /**
     * Both presenters are built in initHelpers with this activity passed twice, before any step
     * can send commands or request a price.
     */
    private CardPresenter apduHelper;
    private CardOrderPresenter priceHelper;
    /**
     * Set only when an order arrives in the intent. For a fresh card read it stays null and is
     * still passed to handleDialogResult and openTradeInfo.
     */
    public String orderId;


    @Override
    public int getLayoutID() {
        return R.layout.activity_topup;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Presenters are created first, so sendApdu, sendScript and the read-card success path
        // have them as soon as callbacks can arrive.
        initHelpers();

        bartitle.setText(R.string.common_busi_name_bus_card);
        btIcon.setText(R.string.btn_txt_bt);

        // 初始化顶部订单操作的步骤
        stepItems.add(new OperationStepItem(getString(R.string.btn_txt_topup_step_read_card), R.drawable.bg_operation_card_step_read));
        stepItems.add(new OperationStepItem(getString(R.string.btn_txt_topup_step_choose_amount), R.drawable.bg_operation_card_step_order));
        stepItems.add(new OperationStepItem(getString(R.string.btn_txt_topup_step_payment), R.drawable.bg_operation_card_step_pay));
        stepItems.add(new OperationStepItem(getString(R.string.btn_txt_topup_step_topup), R.drawable.bg_operation_card_step_topup));
        stepAdapter = new OperationStepAdapter(this, stepItems, R.layout.item_operation_step_view, 0);
        // Four columns put the four step items in a single row.
        operationStep.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        operationStep.setAdapter(stepAdapter);
        // 禁用顶部步骤
        operationStep.setEnabled(false);

        // 初始化pager
        fragments.clear();
        fragments.add(new DKQTopupStep1());
        fragments.add(new DKQTopupStep2());
        fragments.add(new ReadCardPayFragment());
        fragments.add(new DKQTopupStep4());
        // Swiping is blocked twice, by setCanScroll on the custom pager and by a touch listener
        // that consumes every event.
        viewPager.setCanScroll(false);
        pagerAdapter = new NavigationPagerAdapter<>(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //禁止手动滑动viewPager
                return true;
            }
        });
        // 设置pager改变监听事件
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 2 is ReadCardPayFragment, and the step strip is hidden only while it is
                // shown.
                if (position == 2) {
                    operationStep.setVisibility(View.GONE);
                } else {
                    operationStep.setVisibility(View.VISIBLE);
                }
                // Page changes re-enter switchStep. That call's setCurrentItem targets the page
                // already current, so ViewPager does not dispatch onPageSelected again and the
                // calls do not loop.
                switchStep(position);
            }
        });

        // step1读卡
        currentStep = 0;
        // switchStep sets the strip, layout colour and currentFragment directly. Setting the pager
        // to its current item 0 may not fire onPageSelected, so the listener alone would not do
        // this.
        switchStep(currentStep);

        // 处理传递过来的数据,加载下一步的界面
        handleIntentData();

        // 需要时显示读卡器对话框
        if (getIntent().getBooleanExtra("SHOW_DKQ_DIALOG", false)) {
            showSettingsDialog();
        }
    }

    private void initHelpers() {
        apduHelper = new CardPresenter(this, this);
        priceHelper = new CardOrderPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Chooses the start step from two extras, and the order JSON is checked before the card JSON.
     * An order must be a bus-card top-up with a known status, or the activity finishes. UNTOPUP or
     * TOPUP_AGAIN go to index 3, WAIT goes to index 2, and any other status finishes. Card JSON
     * with dataFrom 0 goes to index 1; other card data leaves the activity on index 0. In each
     * branch switchStep runs before setTopupBean, so the bean reaches the fragment of the target
     * step.
     */
    private void handleIntentData() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // 1.处理订单详情传过来的数据
            String tradeInfoData = intent.getStringExtra("DATA_TRADEINFO_TO_TOPUP_ACTIVITY");
            if (tradeInfoData != null && tradeInfoData.length() > 0) {
                TradeInfoRespBean infoRespBean = gson.fromJson(tradeInfoData,
                        TradeInfoRespBean.class);
                if (infoRespBean != null) {
                    // 订单详情为公交卡充值
                    BusiCode busiCode = BusiCode.find(infoRespBean.getBusiCode());
                    if (busiCode == null || !(BusiCode.GJKCZ == busiCode)) {
                        finish();
                        return;
                    }
                    TradeStatus statusCode = TradeStatus.find(infoRespBean
                            .getTradeStatus());
                    if (statusCode != null) {
                        // 设置订单数据
                        CardTopupBean dataBean = new CardTopupBean();
                        dataBean.setCityCode(infoRespBean.getCityCode());
                        dataBean.setOrderNo(infoRespBean.getOrderId());
                        dataBean.setCardNo(infoRespBean.getCardNo());
                        orderId = infoRespBean.getOrderId();
                        // 卡的大小类
                        dataBean.setCardMasType(infoRespBean.getCardMain());
                        dataBean.setCardChildType(infoRespBean.getCardChild());
                        dataBean.setCardOtherType(infoRespBean.getCardOther());
                        dataBean.setCosType(infoRespBean.getCardCosType());
                        // The card-data path below proceeds only when dataFrom is 0. Beans built
                        // from an order get 2 here.
                        dataBean.setDataFrom(2);
                        dataBean.setTradeInfo(infoRespBean);
                        dataBean.setTradeStatus(TradeStatus.find(infoRespBean.getTradeStatus()));
                        if (TradeStatus.UNTOPUP == statusCode
                                || TradeStatus.TOPUP_AGAIN == statusCode) {// 未充值或重新充值，直接进入第四步
                            // switchStep first, so currentFragment is DKQTopupStep4 when it gets
                            // the bean. The same bean is then posted on rxBus under the step-4
                            // key.
                            switchStep(3);
                            currentFragment.setTopupBean(dataBean);
                            rxBus.post("RXBUS_CARD_ORDER_TOPUP_STEP4", dataBean);
                        } else if (TradeStatus.WAIT == statusCode) {// 待支付
                            // Index 2 is the payment fragment. Reading is stopped, and opeCard
                            // also reports false on this step.
                            switchStep(2);
                            currentFragment.setTopupBean(dataBean);
                            rxBus.post("RXBUS_CARD_ORDER_PAY_STEP3", dataBean);
                            stopReadCard();
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
            } else {
                // 2.处理卡过来的数据
                String dataCardToActivity = intent
                        .getStringExtra("DATA_CARD_ACTIVITY_TO_TOPUP_ACTIVITY");
                if (dataCardToActivity != null && dataCardToActivity.length() > 0) {
                    CardTopupBean topupBean = gson.fromJson(dataCardToActivity,
                            CardTopupBean.class);
                    if (topupBean != null && topupBean.getDataFrom() == 0) {
                        switchStep(1);
                        // Raises a shared static flag in ConstantUtil before the amount page gets
                        // the card bean.
                        ConstantUtil.isThisOperate = true;
                        currentFragment.setTopupBean(topupBean);
                        stopReadCard();
                    }
                }
            }
        }
    }

    /**
     * Both send methods fix the device type to BLE and pass null as the last argument; the bean
     * itself is passed through unchanged.
     */
    public void sendApdu(ApduSetBean setBean) {
        apduHelper.sendApdu(DevType.BLE, setBean, null);
    }

    public void sendScript(ApduSetBean setBean) {
        apduHelper.sendScript(DevType.BLE, setBean, null);
    }

    /**
     * Keeps currentStep, the strip highlight, the pager page and currentFragment in agreement.
     * step must be 0 to 3, because fragments.get throws outside that range. Steps 0 and 3 show the
     * Bluetooth settings text on the default background. Steps 1 and 2 hide it on white.
     */
    public void switchStep(int step) {
        // 切换顶部导航
        this.currentStep = step;
        stepAdapter.setCurrentStep(step);
        viewPager.setCurrentItem(step);

        // Read from the list rather than the pager. A nested switchStep from onPageSelected with
        // the same step only writes the same values again.
        currentFragment = fragments.get(currentStep);
        if (step == 0 || step == 3) {
            stepLayout.setBackgroundColor(Utils.getColor(this, R.color.color_app_default_bg));
            btIcon.setVisibility(View.VISIBLE);
        } else {
            stepLayout.setBackgroundColor(Utils.getColor(this,R.color.colorWhite));
            btIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Connect and disconnect reach only the current step's fragment; the other pages are not told.
     */
    @Override
    public void devConnect(BtDevice btDevice) {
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

    @OnClick({R.id.baricon, R.id.bt_icon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.baricon:
                // handleDialogResult gets the visible page and orderId, and the activity closes
                // only when it returns false.
                if (!handleDialogResult(viewPager.getCurrentItem(), orderId)) {
                    finish();
                }
                break;
            case R.id.bt_icon:// 设置
                showSettingsDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Reports false only while the payment step (index 2) is current.
     */
    @Override
    public boolean opeCard() {
        return currentStep != 2;
    }

    @Override
    public void onResponse(BtResponse btResponse) {
        super.onResponse(btResponse);
        // Base handling runs first, then the current fragment. On step 0, Step1 answers every
        // response by asking this activity to send to the reader.
        currentFragment.onResponse(btResponse);
    }

    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
    }

    @Override
    public void loadDataStart(String tag) {
        super.loadDataStart(tag);
        // 显示解卡中
        currentFragment.loadDataStart(tag);
    }

    @Override
    public void loadDataSuccess(BaseRespBean respBean, String tag) {
        super.loadDataSuccess(respBean, tag);
        // On read-card success this clears the busy flag that Step1 set in loadDataStart. It then
        // requests the price under REQUEST_CARD_GET_CARD_PRICE, which Step1 handles by switching
        // to step 1. The fragment is still told of the read result after the request is made.
        if (tag.equals("REQUEST_CARD_READ_CARD")) {
            ConstantUtil.opeCardIng = false;
            //(卡的基本信息)
            ApduSetBean cardBeans = (ApduSetBean) respBean.getData();

            // 获取当前卡的价格
            priceHelper.getCardPrice(cardBeans, "REQUEST_CARD_GET_CARD_PRICE");
        }

        currentFragment.loadDataSuccess(respBean, tag);
    }

    @Override
    public void loadDataError(Throwable error, String tag) {
        super.loadDataError(error, tag);
        currentFragment.loadDataError(error, tag);
    }

    @Override
    public void loadDataCompleted(String tag) {
        super.loadDataCompleted(tag);
        currentFragment.loadDataCompleted(tag);
    }

    /**
     * Each dialog button closes the dialog named by tag after the base handler has run.
     */
    @Override
    public void cancel(String tag) {
        super.cancel(tag);
        dismissOperateDialog(tag);
    }

    @Override
    public void confirm(View v, String tag) {
        super.confirm(v, tag);
        dismissOperateDialog(tag);
    }

    @Override
    public void middleBtn(View v, String tag) {
        super.middleBtn(v, tag);
        dismissOperateDialog(tag);

        // 没连接读卡器
        if ("DIALOG_OPE_NOT_FOUND_BLE_BT".equals(tag)) {
            openTradeInfo(orderId);
        }
    }

    @Override
    protected boolean showOpenNFCLog() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when handleDialogResult returns true; otherwise the default key
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleDialogResult(viewPager.getCurrentItem(), orderId)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Every result is posted on rxBus under the RXBUS_PAY_METHED_CALLBACK_UNION key, whatever
       // requestCode and resultCode are; data may be null.
       rxBus.post("RXBUS_PAY_METHED_CALLBACK_UNION", data);
    }
}
