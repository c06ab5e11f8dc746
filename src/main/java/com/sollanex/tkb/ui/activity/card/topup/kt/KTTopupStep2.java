/*
 * Runs the second step of a card top-up: it shows the read card's name, number, balance and icon,
 * offers top-up amounts and creates the top-up order. The card, price, APDU set and goods data
 * arrive together as one event on a channel registered through appConfig in initData, which also
 * captures the KTTopupActivity host and the order presenter. Confirming either creates the order
 * directly or, when a service charge applies, first shows a popup with the goods deduction. A
 * successful order response is packed into a CardTopupBean, posted under the step-3 key, and the
 * host is told to show step 2.
 */
package com.sollanex.tkb.ui.activity.card.topup.kt;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.sollanex.tkb.R;
import com.sollanex.tkb.exception.CardConnectException;
import com.sollanex.tkb.base.callback.OperateDialogCallback;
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
import com.sollanex.tkb.presenter.apdu.CardOrderPresenter;
import com.sollanex.tkb.ui.activity.card.balance.CardInfoActivity;
import com.sollanex.tkb.ui.activity.card.topup.adapter.PriceItemAdapter;
import com.sollanex.tkb.ui.activity.card.topup.fragment.TopupBaseFragment;
import com.sollanex.tkb.utils.SortList;
import com.sollanex.tkb.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class KTTopupStep2 extends TopupBaseFragment implements OperateDialogCallback {
    @BindView(R.id.scan_code_top_up_b)
    LinearLayout scanCodeTopUpB;
    @BindView(R.id.card_image)
    ImageView cardImage;
    @BindView(R.id.card_name)
    TextView cardName;
    @BindView(R.id.card_num)
    TextView cardNum;
    @BindView(R.id.card_remaining_text)
    TextView cardRemainingText;
    @BindView(R.id.card_remaining_num)
    TextView cardRemainingNum;
    @BindView(R.id.select_amount_text)
    TextView selectAmountText;
    @BindView(R.id.amounts)
    RecyclerView amounts;
    @BindView(R.id.confirm)
    Button confirm;
    /**
     * Stream returned by registration under the step-2 key, kept so that onDestroy can unregister
     * that same stream.
     */
    private Observable<CardInfoPriceGoodsRespBean> cardInfoSubscription;
    /**
     * cardInfo, cardPriceResp, apduSet and goodsInfos are all replaced together on each incoming
     * event and read later by the click, popup and order-response handlers.
     */
    private CardInfo cardInfo;
    private CardPriceRespBean cardPriceResp;
    private PopupWindow popupWindow;
    private ApduSetBean apduSet;
    private CardOrderPresenter orderPresenter;
    private PriceItemAdapter priceAdapter;
    private CardTopupBean cardTopup;
    /**
     * showPricePopup sorts this list in place and rewrites the usable and selectRed flags of its
     * items.
     */
    private List<GoodsInfo> goodsInfos;
    private KTTopupActivity hostActivity;

    @Override
    public int getLayoutId() {
        return R.layout.activity_scan_code_topup_b;
    }

    @Override
    public void initData() {
        subscribeCardInfo();
        // hostActivity is set only for a KTTopupActivity host. ensureConnected, goToPayStep, confirm
        // and loadDataSuccess all call through it.
        if (getActivity() instanceof KTTopupActivity) {
            hostActivity = (KTTopupActivity) getActivity();
        }
        // Orders are created with the tag REQUEST_CARD_CREATE_ORDER, and loadDataSuccess reacts
        // only to responses carrying that same tag.
        orderPresenter = new CardOrderPresenter(getActivity(), activity);
    }

    @Override
    public void loadData(Object arg, String requestTag) {

    }

    @SuppressLint("CheckResult")
    public void subscribeCardInfo() {
        if (appConfig != null) {
            // The isRegistered check stops a repeated call from registering and subscribing a
            // second stream under the same key.
            if (!appConfig.isRegistered("RXBUS_READ_CARD_TOPUP_STEP2_KT")) {
                cardInfoSubscription = appConfig.register("RXBUS_READ_CARD_TOPUP_STEP2_KT", CardInfoPriceGoodsRespBean.class);
                // observeOn(mainThread) posts each event to a later main-thread turn. When
                // initData runs on the main thread, hostActivity is assigned before the first accept
                // runs, even though subscribing comes first.
                cardInfoSubscription.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CardInfoPriceGoodsRespBean>() {
                    @Override
                    public void accept(CardInfoPriceGoodsRespBean cardInfoPriceGoodsRespBean) throws Exception {
                        cardInfo = cardInfoPriceGoodsRespBean.getCardInfo();
                        cardPriceResp = cardInfoPriceGoodsRespBean.getCardPriceRespBean();
                        apduSet = cardInfoPriceGoodsRespBean.getApduSetBean();
                        goodsInfos = cardInfoPriceGoodsRespBean.getGoodsInfos();
                        // The host is asked to start reading the card before the UI is filled in;
                        // a connection failure is handled inside ensureConnected and does not stop
                        // the binding.
                        ensureConnected();
                        bindCardInfo(cardInfo, cardPriceResp, goodsInfos);
                    }
                });
            }
        }
    }

    /**
     * Fills the card header and amount grid from one event; cardInfo must be non-null, while
     * cardPriceResp may be null, which leaves the amount area untouched.
     */
    private void bindCardInfo(CardInfo cardInfo, CardPriceRespBean cardPriceResp, List<GoodsInfo> goodsInfos) {
        cardName.setText(cardInfo.getCardName());
        cardNum.setText(cardInfo.getCardPrintNo());
        BalInfo balInfo = cardInfo.getBalInfo();
        if (balInfo != null) {
            cardRemainingText.setText(balInfo.getSBalTle());
            cardRemainingNum.setText(balInfo.getSBalVa());
        } else {
            // Without a BalInfo the raw balance is shown divided by 100, for example 2550 becomes
            // 25.5 before Utils.toStr formats it; cardRemainingText keeps its previous text in
            // this branch.
            cardRemainingNum.setText(Utils.toStr(cardInfo.getBlance() / 100f));
        }
        Glide.with(this).load(cardInfo.getIcon()).into(cardImage);
        if (cardPriceResp != null) {
            selectAmountText.setText(cardPriceResp.getTitleMsg());
            // Amounts are offered only when the status is "0" and a price list exists; any other
            // response shows its description as a toast instead.
            if ("0".equals(cardPriceResp.getStatus()) && cardPriceResp.getPrices() != null) {
                int index = 0;
                List<CardPriceInfo> prices = cardPriceResp.getPrices();
                // 默认让金额选择框选中100
                int min = 0;
                // Picks the price closest to 10000. For prices 5000, 10000 and 20000 the distances
                // are 5000, 0 and 10000, so index 1 is chosen. Because the comparison is strict, a
                // tie keeps the earlier index, and an empty list leaves index 0.
                for (int i = 0; i < prices.size(); i++) {
                    CardPriceInfo setting = prices.get(i);
                    if (i == 0) {
                        min = (Math.abs(10000 - setting.getPrice()));
                    } else {
                        int temp = Math.abs(10000 - setting.getPrice());
                        if (temp < min) {
                            min = temp;
                            index = i;
                        }
                    }
                }
                setupAmounts(cardPriceResp.getPrices(), index);
            } else {
                toast(cardPriceResp.getDesc(), "RXBUS_READ_CARD_TOPUP_STEP2_KT");
            }
        }
    }


    @OnClick({R.id.confirm, R.id.card_trade_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                // Before any price list has arrived there is no adapter, so a tap on confirm does
                // nothing.
                if (priceAdapter == null) {
                    break;
                }
                ensureConnected();
                // A positive service charge first shows the popup, which creates the order from
                // its own confirm button; otherwise the order is created at once from the selected
                // price and its monNum.
                if (cardPriceResp.getServiceCharge() > 0) {
                    showPricePopup(priceAdapter.getSelectedPrice());
                } else {
                    CardPriceInfo selectedPriceInfo = priceAdapter.getSelectedPriceInfo();
                    orderPresenter.createOrder(selectedPriceInfo.getPrice(), selectedPriceInfo.getMonNum(), apduSet, "REQUEST_CARD_CREATE_ORDER");
                }
                break;
            case R.id.card_trade_info:
                Intent intent = new Intent(getActivity(), CardInfoActivity.class);
                // The card info goes to CardInfoActivity serialized as a JSON string under the
                // shared extra key.
                intent.putExtra("DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY", gson.toJson(cardInfo));
                startActivity(intent);
                break;
        }
    }

    /**
     * Builds and shows the service-charge popup for the selected price, showing the charge, the
     * goods deduction and the amount still to pay. Confirming creates the order and closes the
     * popup, while cancelling only closes it.
     */
    private void showPricePopup(int price) {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_dev_amount_info,
                null);
        TextView popupWindowsLeftText1 = (TextView) popupView.findViewById(R.id.popup_windows_left_text1);
        TextView popupWindowsRightText1 = (TextView) popupView.findViewById(R.id.popup_windows_right_text1);
        TextView popupWindowsLeftText2 = (TextView) popupView.findViewById(R.id.popup_windows_left_text2);
        TextView popupWindowsRightText2 = (TextView) popupView.findViewById(R.id.popup_windows_right_text2);
        TextView popupWindowsLeftText3 = (TextView) popupView.findViewById(R.id.popup_windows_left_text3);
        TextView popupWindowsRightText3 = (TextView) popupView.findViewById(R.id.popup_windows_right_text3);
        final TextView popupWindowsServiceAddMsg = (TextView) popupView.findViewById(R.id.popup_windows_service_add_msg);
        final TextView popupWindowsServiceMsg = (TextView) popupView.findViewById(R.id.popup_windows_service_msg);
        TextView popupWindowsConfrim = (TextView) popupView.findViewById(R.id.popup_windows_confirm);
        TextView popupWindowsCancel = (TextView) popupView.findViewById(R.id.popup_windows_cancel);
        popupWindowsLeftText1.setText(cardPriceResp.getServiceChargeMsg());
        popupWindowsRightText1.setText(Utils.toStr(cardPriceResp.getServiceCharge() / 100f) + "元/次");
        // SortList orders goodsInfos in place by getGoodsAmount, largest first, so the first
        // usable item found is the largest deduction.
        new SortList<GoodsInfo>().Sort(goodsInfos, "getGoodsAmount", "desc");
        List<GoodsInfo> usableGoods = new ArrayList<>();
        List<GoodsInfo> disusableGoods = new ArrayList<>();
        for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);
            // An item is usable only when its used amount is at most the price and its goods
            // amount is strictly below it. With a price of 10000, items of 500 and 300 with a used
            // amount of 0 are both usable, and 10000 itself would not be.
            if (goodsInfo.getUsedAmount() <= price && goodsInfo.getGoodsAmount() < price) {
                goodsInfo.setUsable(true);
                usableGoods.add(goodsInfo);
            } else {
                goodsInfo.setUsable(false);
                disusableGoods.add(goodsInfo);
            }
            goodsInfo.setSelectRed(false);
        }
        int payRed = 0;
        // Only the first usable item is applied and marked as selected; with no usable items the
        // deduction stays 0.
        if (usableGoods.size() > 0) {
            payRed = usableGoods.get(0).getGoodsAmount();
            usableGoods.get(0).setSelectRed(true);
        }
        List<GoodsInfo> useableGoods = new ArrayList<>();
        useableGoods.addAll(usableGoods);
        useableGoods.addAll(disusableGoods);
        popupWindowsLeftText2.setText(("红包可抵扣"));
        popupWindowsRightText2.setText(Utils.toStr(payRed / 100f) + "元");
        // The amount to pay is clamped at zero. A charge of 200 with a deduction of 500 gives
        // -300, which is shown as 0.
        int realPay = cardPriceResp.getServiceCharge() - payRed;

        if (realPay <= 0) {
            realPay = 0;
        }
        popupWindowsLeftText3.setText(("实付" + cardPriceResp.getServiceChargeMsg()));
        popupWindowsRightText3.setText(Utils.toStr(realPay / 100f) + "元/次");
        String serviceAddMsg = cardPriceResp.getServiceAddMsg();
        String serviceMsg = cardPriceResp.getServiceMsg();
        if (!TextUtils.isEmpty(serviceMsg)) {
            popupWindowsServiceMsg.setVisibility(View.VISIBLE);
            popupWindowsServiceMsg.setText(serviceMsg);
        } else {
            popupWindowsServiceMsg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(serviceAddMsg)) {
            popupWindowsServiceAddMsg.setVisibility(View.VISIBLE);
            popupWindowsServiceAddMsg.setText(serviceAddMsg);
        } else {
            popupWindowsServiceAddMsg.setVisibility(View.GONE);
        }
        popupWindowsConfrim.setText(("知道了"));
        popupWindowsConfrim.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CardPriceInfo selectedPriceInfo = priceAdapter.getSelectedPriceInfo();
                orderPresenter.createOrder(selectedPriceInfo.getPrice(), selectedPriceInfo.getMonNum(), apduSet, "REQUEST_CARD_CREATE_ORDER");
                popupWindow.dismiss();
                setWindowAlpha(1f);
            }
        });
        popupWindowsCancel.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1f);
            }
        });
        // A popup that is still showing is dismissed before popupWindow is replaced, so the old
        // window is not left open without a reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup is created focusable and not outside-touchable, so taps outside it do not
        // close it, although the back key still can.
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // Restores full window opacity when the popup closes without going through the confirm or
        // cancel buttons, for example from the back key.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1f);
                }
            }
        });
        // Dims the activity window while the popup is open; confirm, cancel and the dismiss
        // listener each set it back to 1.
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(scanCodeTopUpB, Gravity.CENTER, 0, 0);
    }

    /**
     * Asks the host to start reading the card. On CardConnectException the host is disconnected
     * and the trace printed, and the exception is not rethrown, so callers go on as if reading had
     * started.
     */
    private void ensureConnected() {
        try {
            hostActivity.startReading();
        } catch (CardConnectException e) {
            hostActivity.disConnect();
            e.printStackTrace();
        }
    }

    /**
     * Changes the alpha of the hosting activity's whole window, not just the fragment's view.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Each call builds a new adapter over a three-column vertical staggered grid. The preselected
     * index is applied after the adapter is attached.
     */
    public void setupAmounts(List<CardPriceInfo> prices, int index) {
        priceAdapter = new PriceItemAdapter(getActivity(), prices, R.layout.item_price_recy);
        amounts.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        amounts.setAdapter(priceAdapter);
        priceAdapter.setSelectedIndex(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters using the same key and the stream reference saved when the channel was
        // registered.
        appConfig.unregister("RXBUS_READ_CARD_TOPUP_STEP2_KT", cardInfoSubscription);
    }

    @Override
    public void bindDevice(BtDevice device) {

    }

    @Override
    public void unbindDevice(BtDevice device) {

    }

    @Override
    public void loadDataSuccess(BaseRespBean bean, String requestTag) {
        super.loadDataSuccess(bean, requestTag);
        // Only create-order responses are handled; a status of "0" means the order succeeded, and
        // any other status shows the response message.
        if ("REQUEST_CARD_CREATE_ORDER".equals(requestTag)) {
            if (bean != null) {
                OrderRespBean orderRespBean = (OrderRespBean) bean.getData();
                if ("0".equals(orderRespBean.getStatus())) { // 下单成功
                    CardOrderRespBean orderBean = orderRespBean.getOrderBean();
                    ReadCardInfo readCardInfo = new ReadCardInfo();
                    readCardInfo.setCardInfo(cardInfo);
                    readCardInfo.setApduSetBean(apduSet);
                    cardTopup = new CardTopupBean();
                    cardTopup.setReadCardInfo(readCardInfo);
                    // The card type, city, COS type and script fields all come from the apduSet of
                    // the last event, so an event must have arrived before the order response.
                    cardTopup.setCardMasType(apduSet.getCardMasType()); // 传递cardMasType
                    cardTopup.setCardChildType(apduSet.getCardChildType());// 传递cardChildType
                    cardTopup.setCityCode(apduSet.getCityCode());
                    cardTopup.setCosType(apduSet.getCosType());
                    cardTopup.setSciptCode(apduSet.getScriptCode());
                    cardTopup.setScriptName(apduSet.getScriptName());
                    cardTopup.setDataFrom(1);
                    cardTopup.setOrderBean(orderBean);
                    cardTopup.setCardNo(orderBean.getCardNo());
                    cardTopup.setOrderNo(orderBean.getOrderNo());
                    // The order number is stored on the host, the bean is posted under the step-3
                    // key, and only after that does the host switch steps.
                    hostActivity.orderId = cardTopup.getOrderNo();
                    appConfig.post("RXBUS_CARD_ORDER_PAY_STEP3", cardTopup);
                    goToPayStep();
                } else {
                    toast(bean.getMsg(), requestTag);
                }
            }
        }
    }

    /**
     * Asks the host to show step 2.
     */
    private void goToPayStep() {
        hostActivity.showStep(2);
    }

    @Override
    public void loadDataError(Throwable error, String requestTag) {
        super.loadDataError(error, requestTag);
    }

    @Override
    public void confirm(View view, String requestTag) {
        // The positive button of an operate dialog only dismisses the host's dialog that has the
        // same request tag.
        hostActivity.dismissOperateDialog(requestTag);
    }

    @Override
    public void middleBtn(View view, String requestTag) {

    }

    @Override
    public void cancel(String requestTag) {

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The bean set here is replaced by the next successful order response, which builds a new
     * CardTopupBean.
     */
    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.cardTopup = topupBean;
    }
}
