/*
 * Runs the second step of a card top-up: it waits for card data on an event bus, shows the card's
 * name, number and balance with a grid of price options, and creates a top-up order when the user
 * confirms. initData registers the bus subscription. Each bus event stores the card info, price
 * response, APDU settings and goods list, then fills the screen and enables confirm. Confirm
 * either creates the order directly or, when the price response has a service charge, first opens
 * a popup showing the charge, the deductible red-packet amount and the net charge, and its confirm
 * button creates the order. A successful order result is packed into a CardTopupBean, posted to
 * the step-three bus key, and the host activity is told to switch steps.
 */
package com.sollanex.tkb.ui.activity.card.topup.dkq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sollanex.tkb.R;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.busi.BaseRespBean;
import com.sollanex.tkb.bean.card.BalInfo;
import com.sollanex.tkb.bean.card.CardInfo;
import com.sollanex.tkb.bean.card.CardInfoPriceGoodsRespBean;
import com.sollanex.tkb.bean.card.CardOrderRespBean;
import com.sollanex.tkb.bean.card.CardPriceInfo;
import com.sollanex.tkb.bean.card.CardPriceRespBean;
import com.sollanex.tkb.bean.card.CardTopupBean;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bean.card.OrderRespBean;
import com.sollanex.tkb.bean.card.ReadCardInfo;
import com.sollanex.tkb.btjar.device.BtDevice;
import com.sollanex.tkb.btjar.helper.BtResponse;
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.ui.activity.card.balance.CardInfoActivity;
import com.sollanex.tkb.ui.activity.card.topup.adapter.PriceItemAdapter;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.utils.ConstantUtil;
import com.sollanex.tkb.utils.SortList;
import com.sollanex.tkb.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 第二步：选择充值金额
 */

public class DKQTopupStep2 extends TopupBaseFragment {

    @BindView(R.id.name)
    TextView        name;
    @BindView(R.id.cardno)
    TextView        cardno;
    @BindView(R.id.balance)
    TextView        balance;
    @BindView(R.id.creditsnum)
    TextView        creditsnum;
    @BindView(R.id.choose_amount)
    TextView        chooseAmount;
    @BindView(R.id.amounts)
    RecyclerView    amounts;
    @BindView(R.id.see_text)
    CheckBox        seeText;
    @BindView(R.id.confirm)
    Button          confirm;
    @BindView(R.id.bottom)
    LinearLayout    bottom;
    @BindView(R.id.info_scroll_view)
    ScrollView      infoScrollView;
    @BindView(R.id.gjk_top_up_b)
    LinearLayout    gjkTopUpB;

    /**
     * Kept so onDestroy can unregister the exact stream that subscribeCardInfo registered.
     */
    private Observable<CardInfoPriceGoodsRespBean> cardInfoObservable;
    /**
     * Filled only by the bus callback; onClick and the popup read the service charge and its
     * messages from it.
     */
    private CardPriceRespBean               cardPriceResp;
    private CardOrderPresenter              orderPresenter;
    private PriceItemAdapter                priceAdapter;
    private CardInfo                        cardInfo;
    private ApduSetBean                     apduSetBean;
    /**
     * Set only when the host is a DKQTopupActivity; loadDataSuccess and goToStep3 call through it.
     */
    private DKQTopupActivity                hostActivity;
    /**
     * Replaced by a freshly built bean each time an order is created successfully.
     */
    private CardTopupBean                   topupBean;
    /**
     * The popup sorts this list in place and sets usable and selected flags on its items.
     */
    private List<GoodsInfo>                 goodsInfos;

    /**
     * Only one popup is kept, so a new one can dismiss any popup still showing.
     */
    private PopupWindow popupWindow;

    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.topupBean = topupBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step2;
    }

    @Override
    public void loadData(Object object, String tag) {

    }

    @Override
    public void initData() {
        // Registers the bus listener that drives the rest of this step; it does nothing if the key
        // is already registered.
        subscribeCardInfo();
        if (getActivity() instanceof DKQTopupActivity) {
            hostActivity = (DKQTopupActivity) getActivity();
        }
        orderPresenter = new CardOrderPresenter(getActivity(), activity);
        // The checkbox starts checked.
        seeText.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * If the card carries a BalInfo, the balance line shows its title and value. Otherwise the raw
     * balance is divided by 100, so 2550 becomes 25.5 before Utils.toStr formats it. Prices are
     * shown only when the response status is "0" and a price list is present.
     */
    public void showCardInfo(CardInfo cardInfo, CardPriceRespBean priceRespBean) {
        name.setText(cardInfo.getCardName());
        cardno.setText(String.format(getString(R.string.txt_card_num), cardInfo.getCardPrintNo()));
        BalInfo balInfo = cardInfo.getBalInfo();
        if (balInfo != null) {
            balance.setText(String.format(getString(R.string
                    .txt_colon), balInfo.getSBalTle(), balInfo.getSBalVa()));
        } else {
            balance.setText(String.format(getString(R.string
                    .txt_card_balance), Utils.toStr((float) cardInfo.getBlance() / 100)));
        }

        if (priceRespBean != null) {
            chooseAmount.setText(priceRespBean.getTitleMsg());
            if ("0".equals(priceRespBean.getStatus()) && priceRespBean.getPrices() != null) {
                // The first price seeds minDiff, and later prices replace it only on a strictly
                // smaller gap. With prices 5000, 10000 and 20000 the gaps are 5000, 0 and 10000,
                // so index 1 is chosen. With 8000 and 12000 both gaps are 2000, so the earlier
                // index 0 is kept. An empty list skips the loop and passes index 0.
                int diffIndex = 0;
                int minDiff = 0;
                List<CardPriceInfo> prices = priceRespBean.getPrices();
                // 默认选中最接近 10000 的金额
                for (int i = 0; i < prices.size(); i++) {
                    CardPriceInfo cardPriceInfo = prices.get(i);
                    if (i == 0) {
                        minDiff = Math.abs(10000 - cardPriceInfo.getPrice());
                    } else {
                        int diff = Math.abs(10000 - cardPriceInfo.getPrice());
                        if (diff < minDiff) {
                            minDiff = diff;
                            diffIndex = i;
                        }
                    }
                }
                showPriceList(priceRespBean.getPrices(), diffIndex);
            } else {
                // A failed price response shows its description, tagged with this step's bus key.
                toast(priceRespBean.getDesc(), "RXBUS_READ_CARD_TOPUP_STEP2_DKQ");
            }
        }
    }

    /**
     * Builds a new adapter on every call, lays the prices out in a three-column vertical staggered
     * grid, and marks the given index as selected. onClick treats a non-null adapter as proof that
     * prices have loaded.
     */
    public void showPriceList(List<CardPriceInfo> priceInfos, int currentIndex) {
        priceAdapter = new PriceItemAdapter(getActivity(), priceInfos, R.layout.item_price_recy);
        StaggeredGridLayoutManager m = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        amounts.setLayoutManager(m);
        amounts.setAdapter(priceAdapter);
        priceAdapter.setSelectedIndex(currentIndex);
    }

    @SuppressLint("CheckResult")
    public void subscribeCardInfo() {
        // The isRegistered check stops a repeated initData from adding a second subscriber to the
        // same key.
        if (appConfig != null && !appConfig.isRegistered("RXBUS_READ_CARD_TOPUP_STEP2_DKQ")) {
            cardInfoObservable = appConfig.register("RXBUS_READ_CARD_TOPUP_STEP2_DKQ", CardInfoPriceGoodsRespBean.class);
            // The callback writes to views, so events are observed on the main thread.
            cardInfoObservable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CardInfoPriceGoodsRespBean>() {
                        @Override
                        public void accept(CardInfoPriceGoodsRespBean data) throws Exception {

                            cardInfo = data.getCardInfo();
                            cardPriceResp = data.getCardPriceRespBean();
                            apduSetBean = data.getApduSetBean();
                            goodsInfos = data.getGoodsInfos();
                            showCardInfo(cardInfo, cardPriceResp);
                            // Confirm is re-enabled on every new card event, even if the price
                            // response failed.
                            enableConfirm();
                        }
                    });
        }
    }


    @Override
    public void bindDevice(BtDevice bindDevice) {

    }

    @Override
    public void unbindDevice(BtDevice unbindDevice) {

    }

    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
    }

    @Override
    public void onResponse(BtResponse response) {
        super.onResponse(response);
    }


    /********************************************网路请求**********************************************/

    @Override
    public void loadDataSuccess(BaseRespBean bean, String beanId) {
        super.loadDataSuccess(bean, beanId);
        // Only the order-creation result is handled here; other request ids fall through after the
        // base class runs.
        if ("REQUEST_CARD_CREATE_ORDER".equals(beanId)) {
            if (bean != null) {
                // For this request id, the response data is cast to OrderRespBean, and status "0"
                // means the order was created.
                OrderRespBean data = (OrderRespBean) bean.getData();
                if ("0".equals(data.getStatus())) {

                    CardOrderRespBean orderRespBean = data.getOrderBean();

                    // The card info and APDU settings captured from the last bus event are copied
                    // into the new topup bean with the order fields, so the next step has
                    // everything it needs from this bean alone.
                    ReadCardInfo readCardInfo = new ReadCardInfo();
                    readCardInfo.setCardInfo(cardInfo);
                    readCardInfo.setApduSetBean(apduSetBean);
                    topupBean = new CardTopupBean();
                    topupBean.setReadCardInfo(readCardInfo);
                    topupBean.setCardMasType(apduSetBean.getCardMasType());
                    topupBean.setCardChildType(apduSetBean.getCardChildType());
                    topupBean.setCityCode(apduSetBean.getCityCode());
                    topupBean.setCosType(apduSetBean.getCosType());
                    topupBean.setSciptCode(apduSetBean.getScriptCode());
                    topupBean.setScriptName(apduSetBean.getScriptName());
                    topupBean.setDataFrom(1);
                    topupBean.setOrderBean(orderRespBean);
                    topupBean.setCardNo(orderRespBean.getCardNo());
                    topupBean.setOrderNo(orderRespBean.getOrderNo());
                    // The host activity keeps the new order number.
                    hostActivity.orderId = topupBean.getOrderNo();

                    // The next step receives the bean through this bus key, and then goToStep3
                    // passes 2 to the host's switchStep.
                    appConfig.post("RXBUS_CARD_ORDER_PAY_STEP3", topupBean);

                    goToStep3();
                } else {
                    toast(bean.getMsg(), beanId);
                }
            }
        }
    }

    public void goToStep3() {
        hostActivity.switchStep(2);
    }


    @Override
    public void loadDataStart(String beanId) {
        super.loadDataStart(beanId);
        // The global card-operation flag is raised only when a card read starts, but loadDataError
        // clears it for every failing request.
        if ("REQUEST_CARD_BASE_READ".equals(beanId)) {
            ConstantUtil.opeCardIng = true;
        }
        // Every request start disables confirm, which blocks a second order while one is in
        // flight.
        confirm.setEnabled(false);
    }

    @Override
    public void loadDataError(Throwable e, String beanId) {
        super.loadDataError(e, beanId);
        // Confirm is switched back on only when order creation fails. Other failing requests leave
        // it off until the next bus event or a tap on the checkbox.
        confirm.setEnabled(false);
        ConstantUtil.opeCardIng = false;
        if ("REQUEST_CARD_CREATE_ORDER".equals(beanId)) {
            enableConfirm();
        }
    }


    public void enableConfirm() {
        confirm.setEnabled(true);
    }


    @OnClick({R.id.confirm, R.id.card_trade_info, R.id.see_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // priceAdapter is set only after a bus event with a successful price list, so this
                // check also ensures cardPriceResp has been filled.
                if (priceAdapter == null) {
                    break;
                }
                // A positive service charge sends the user through the popup, whose confirm button
                // creates the order. Otherwise the order is created at once from the selected
                // price and its month count.
                if (cardPriceResp.getServiceCharge() > 0) {
                    showServiceChargePopup(priceAdapter.getSelectedPrice());

                } else {
                    CardPriceInfo priceInfo = priceAdapter.getSelectedPriceInfo();
                    orderPresenter.createOrder(priceInfo.getPrice(), priceInfo.getMonNum(),
                            apduSetBean, "REQUEST_CARD_CREATE_ORDER");
                }
                break;
            case R.id.card_trade_info:
                Intent intent = new Intent(getActivity(), CardInfoActivity.class);
                // The card info is sent to the details screen as JSON under the intent extra key.
                intent.putExtra("DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY", gson.toJson(cardInfo));
                startActivity(intent);
                break;
            case R.id.see_text:
                // Any tap on the checkbox re-enables confirm, whether it leaves the box checked or
                // not.
                enableConfirm();
                break;
        }
    }

    /**
     * 显示服务费及红包抵扣弹窗
     */
    private void showServiceChargePopup(int selectedPrice) {

        // Builds and shows a centered popup with the service charge, the largest usable red-packet
        // amount and the charge left to pay. For a charge of 200 with a usable packet of 150, it
        // shows 1.5, 1.5 and 0.5.
        View popupWindowView = getActivity().getLayoutInflater().inflate(R.layout.popup_dev_amount_info, null);
        TextView popupWindowsLeftId1 = (TextView) popupWindowView.findViewById(R.id.popup_windows_left_text1);
        TextView popupWindowsRightId1 = (TextView) popupWindowView.findViewById(R.id.popup_windows_right_text1);
        TextView popupWindowsLeftId2 = (TextView) popupWindowView.findViewById(R.id.popup_windows_left_text2);
        TextView popupWindowsRightId2 = (TextView) popupWindowView.findViewById(R.id.popup_windows_right_text2);
        TextView popupWindowsLeftId3 = (TextView) popupWindowView.findViewById(R.id.popup_windows_left_text3);
        TextView popupWindowsRightId3 = (TextView) popupWindowView.findViewById(R.id.popup_windows_right_text3);
        TextView popupWindowsAddMsgId = (TextView) popupWindowView.findViewById(R.id.popup_windows_service_add_msg);
        TextView popupWindowsMsgId = (TextView) popupWindowView.findViewById(R.id.popup_windows_service_msg);
        TextView popupWindowsConfirmId = (TextView) popupWindowView.findViewById(R.id.popup_windows_confirm);
        TextView popupWindowsCancelId = (TextView) popupWindowView.findViewById(R.id.popup_windows_cancel);

        popupWindowsLeftId1.setText(cardPriceResp.getServiceChargeMsg());
        popupWindowsRightId1.setText(Utils.toStr((float) cardPriceResp.getServiceCharge() / 100)+ "元/次");

        SortList<GoodsInfo> sortList = new SortList<>();
        // Sorts goodsInfos in place by goods amount in descending order, so the first usable item
        // found is the largest one.
        sortList.Sort(goodsInfos, "getGoodsAmount", "desc");

        List<GoodsInfo> canuselist = new ArrayList();
        List<GoodsInfo> cannotuselist = new ArrayList();

        GoodsInfo tempGoodsInfo;
        for (int k = 0; k < goodsInfos.size(); k++) {
            tempGoodsInfo = goodsInfos.get(k);
            // An item is usable only when its used amount is at most the selected price and its
            // goods amount is strictly below it. For a selected price of 5000, a 5000 packet is
            // unusable, while a 3000 packet with a used amount of 5000 is usable.
            if ((tempGoodsInfo.getUsedAmount() <= selectedPrice) && (tempGoodsInfo.getGoodsAmount()) < selectedPrice) {
                tempGoodsInfo.setUsable(true);
                canuselist.add(tempGoodsInfo);
            } else {
                tempGoodsInfo.setUsable(false);
                cannotuselist.add(tempGoodsInfo);
            }
            tempGoodsInfo.setSelectRed(false);
        }

        int canuse = 0;
        // The largest usable packet is preselected, and its amount becomes the deduction. With
        // none usable, the deduction stays 0.
        if (canuselist.size() > 0) {
            canuse = canuselist.get(0).getGoodsAmount();
            canuselist.get(0).setSelectRed(true);
        }

        List<GoodsInfo> newlist = new ArrayList();
        newlist.addAll(canuselist);
        newlist.addAll(cannotuselist);

        popupWindowsLeftId2.setText("红包可抵扣");
        popupWindowsRightId2.setText(Utils.toStr((float) canuse / 100) + "元");

        // The net charge is clamped at zero. A charge of 200 with a 300 packet gives -100, which
        // is shown as 0.
        canuse = cardPriceResp.getServiceCharge() - canuse;
        if (canuse <= 0) canuse = 0;

        popupWindowsLeftId3.setText("实付" + cardPriceResp.getServiceChargeMsg());
        popupWindowsRightId3.setText(Utils.toStr((float) canuse / 100)+ "元/次");

        String tMsg = cardPriceResp.getServiceAddMsg();
        String tMsg1 = cardPriceResp.getServiceMsg();

        // Each optional server message is shown only when it is non-empty; otherwise its row is
        // removed from the layout.
        if (!TextUtils.isEmpty(tMsg1)) {
            popupWindowsMsgId.setVisibility(View.VISIBLE);
            popupWindowsMsgId.setText(tMsg1);
        } else {
            popupWindowsMsgId.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(tMsg)) {
            popupWindowsAddMsgId.setVisibility(View.VISIBLE);
            popupWindowsAddMsgId.setText(tMsg);
        } else {
            popupWindowsAddMsgId.setVisibility(View.GONE);
        }

        popupWindowsConfirmId.setText("知道了");

        popupWindowsConfirmId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read when this button is tapped, and the order is created
                // before the popup closes and full opacity returns.
                CardPriceInfo priceInfo = priceAdapter.getSelectedPriceInfo();
                orderPresenter.createOrder(priceInfo.getPrice(), priceInfo.getMonNum(),
                        apduSetBean, "REQUEST_CARD_CREATE_ORDER");
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });

        popupWindowsCancelId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });

        // Closes a popup still open from an earlier confirm tap before it is replaced.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // The focusable flag lets the popup take the back key, and outside touches do not close
        // it.
        popupWindow = new PopupWindow(popupWindowView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window opacity however the popup closes, including by the back
                // key, which does not go through the two button handlers.
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });

        // The host window is dimmed to 0.7 opacity while the popup is showing.
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(gjkTopUpB, Gravity.CENTER,
                0, 0);
    }

    private void setWindowAlpha(float f) {
        // Changes the opacity of the whole host activity window, not just this fragment.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's stream from the bus key so later card events no longer reach a
        // destroyed fragment.
        appConfig.unregister("RXBUS_READ_CARD_TOPUP_STEP2_DKQ", cardInfoObservable);
    }
}
