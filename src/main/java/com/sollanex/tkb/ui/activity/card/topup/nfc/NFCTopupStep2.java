/*
 * Shows the second step of an NFC card top-up. It waits for a bus event carrying card details,
 * price options, the card's APDU settings and vouchers, then fills the card and price views and
 * enables confirm. Confirm either creates an order at once or, when the price response has a
 * service charge, first shows a popup with the charge, the voucher deduction and the amount left
 * to pay. The presenter reports back through loadDataStart, loadDataSuccess and loadDataError, and
 * a successful order is packed into a CardTopupBean, posted for step three, and the host activity
 * changes step. The fields filled by the event are shared by the click handler, the popup and the
 * order callback, so they stay null until an event arrives.
 */
package com.sollanex.tkb.ui.activity.card.topup.nfc;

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

public class NFCTopupStep2 extends TopupBaseFragment{

    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.cardno)
    TextView cardno;
    @BindView(R.id.balance)
    TextView balance;
    @BindView(R.id.creditsnum)
    TextView creditsnum;
    @BindView(R.id.choose_amount)
    TextView chooseAmount;
    @BindView(R.id.amounts)
    RecyclerView amounts;
    @BindView(R.id.see_text)
    CheckBox seeText;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.bottom)
    LinearLayout bottom;
    @BindView(R.id.info_scroll_view)
    ScrollView infoScrollView;
    @BindView(R.id.gjk_top_up_b)
    LinearLayout gjkTopUpB;

    /**
     * Created in initData with the host activity. Order requests go through it, and their results
     * come back through the loadData callbacks below.
     */
    private CardOrderPresenter presenter;

    /**
     * cardInfo, priceResp, apduSetBean and goodsInfos are written only by the bus subscriber and
     * are read by onClick, the popup and loadDataSuccess.
     */
    private CardInfo cardInfo;

    private Observable<CardInfoPriceGoodsRespBean> priceObservable;

    private CardPriceRespBean priceResp;
    private List<GoodsInfo> goodsInfos;
    private ApduSetBean apduSetBean;
    /**
     * Replaced in setTopupBean and rebuilt from scratch on each successful order.
     */
    private CardTopupBean topupBean;

    private PopupWindow popupWindow;

    private PriceItemAdapter priceAdapter;

    /**
     * Set only when the host activity is an NFCTopupActivity. goToStep3 and loadDataSuccess rely
     * on it, so they need that host.
     */
    private NFCTopupActivity nfcActivity;

    @Override
    public void loadData(Object o, String flag) {

    }

    @Override
    public void setTopupBean(CardTopupBean topupBean) {
        this.topupBean = topupBean;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topup_step2;
    }


    @Override
    public void initData() {
        // Subscribing here lets a card event posted after this point fill the shared fields.
        // subscribeCardInfo itself skips a second registration.
        subscribeCardInfo();
        if (getActivity() instanceof NFCTopupActivity) {
            nfcActivity = (NFCTopupActivity) getActivity();
        }
        presenter = new CardOrderPresenter(getActivity(), activity);

        // Checking the box in code does not run onClick, because that handler is a click listener
        // and setChecked performs no click.
        seeText.setChecked(true);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Fills the header from the card. When the price status is "0" and there is a price list, it
     * shows the prices with one preselected. Any other status toasts the response's description
     * under the read-card topic, and a null priceResp leaves the price area untouched.
     */
    public void showCardInfo(CardInfo cardInfo, CardPriceRespBean priceResp) {

        name.setText(cardInfo.getCardName());
        cardno.setText(String.format(getString(R.string.txt_card_num), cardInfo.getCardPrintNo()));
        BalInfo balInfo = cardInfo.getBalInfo();
        if (balInfo != null) {
            balance.setText(String.format(getString(R.string.txt_colon), balInfo.getSBalTle(), balInfo.getSBalVa()));
        } else {
            // Without a BalInfo the raw balance is divided by 100 for display. For example, 2550
            // gives 25.5 as the value passed to Utils.toStr.
            balance.setText(String.format(getString(R.string.txt_card_balance), Utils.toStr(Float.valueOf(cardInfo.getBlance()/100.0F))));
        }
        if (priceResp != null) {
            chooseAmount.setText(priceResp.getTitleMsg());
            if ("0".equals(priceResp.getStatus()) && priceResp.getPrices() != null) {
                List<CardPriceInfo> prices = priceResp.getPrices();
                // preselect the price closest to 10000
                int lastAbs = 0;
                int maxIndex = 0;
                for (int i = 0; i < prices.size(); i++) {
                    CardPriceInfo priceInfo = prices.get(i);
                    // The first price sets the best distance, and a later one replaces it only
                    // when strictly closer, so a tie keeps the earlier index. For prices 5000,
                    // 9000 and 11000 the distances are 5000, 1000 and 1000, so index 1 is chosen.
                    // An empty list leaves index 0.
                    if (i == 0) {
                        lastAbs = Math.abs(10000 - priceInfo.getPrice());
                    } else {
                        int currentAbs = Math.abs(10000 - priceInfo.getPrice());
                        if (currentAbs < lastAbs) {
                            lastAbs = currentAbs;
                            maxIndex = i;
                        }
                    }
                }

                showPrices(priceResp.getPrices(),maxIndex);
            } else {
                toast(priceResp.getDesc(), "RXBUS_READ_CARD_TOPUP_STEP2_NFC");
            }
        }
    }

    public void showPrices(List<CardPriceInfo> priceInfos,int index) {
        // A new adapter is built on every call, so no earlier selection is kept, and the given
        // index becomes the selection.
        priceAdapter = new PriceItemAdapter(getActivity(),priceInfos, R.layout.item_price_recy);

        // Lays the prices out in three columns that scroll vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
        amounts.setLayoutManager(staggeredGridLayoutManager);
        amounts.setAdapter(priceAdapter);
        priceAdapter.setSelectedIndex(index);
    }


    public void subscribeCardInfo() {
        // Returns early when there is no config or the topic is already registered, so repeated
        // initData calls add no second subscriber.
        if (appConfig == null || appConfig.isRegistered("RXBUS_READ_CARD_TOPUP_STEP2_NFC"))
            return;
        priceObservable = appConfig.register("RXBUS_READ_CARD_TOPUP_STEP2_NFC", CardInfoPriceGoodsRespBean.class);
        // Events are handled on the main thread because the handler updates views.
        priceObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CardInfoPriceGoodsRespBean>() {
                    @Override
                    public void accept(CardInfoPriceGoodsRespBean bean) throws Exception {
                        cardInfo = bean.getCardInfo();
                        priceResp = bean.getCardPriceRespBean();
                        apduSetBean = bean.getApduSetBean();
                        goodsInfos = bean.getGoodsInfos();

                        showCardInfo(cardInfo, priceResp);
                        // Confirm is enabled after every card event, whatever the price status.
                        enableConfirm();
                    }
                });
    }

    @Override
    public void bindDevice(BtDevice btDevice) {

    }

    @Override
    public void unbindDevice(BtDevice btDevice) {

    }

    @Override
    public void onResponse(Intent intent) {
        super.onResponse(intent);
    }

    @Override
    public void onResponse(BtResponse btResponse) {
        super.onResponse(btResponse);
    }

    @Override
    public void loadDataSuccess(BaseRespBean baseBean, String flag) {
        super.loadDataSuccess(baseBean, flag);
        // Only the order-creation result is handled here. Other flags reach only the base class.
        if ("REQUEST_CARD_CREATE_ORDER".equals(flag)) {
            if (baseBean != null) {
                OrderRespBean respBean = (OrderRespBean) baseBean.getData();

                // Any status other than "0" toasts the outer response message.
                if ("0".equals(respBean.getStatus())) {
                    CardOrderRespBean orderBean = respBean.getOrderBean();
                    // The card and APDU settings cached from the last card event, together with
                    // the order from this response, make up the bean sent to step three. dataFrom
                    // is fixed at 1 on this path.
                    ReadCardInfo cardInfo = new ReadCardInfo();
                    cardInfo.setCardInfo(this.cardInfo);
                    cardInfo.setApduSetBean(apduSetBean);
                    topupBean = new CardTopupBean();
                    topupBean.setReadCardInfo(cardInfo);
                    topupBean.setCardMasType(apduSetBean.getCardMasType());
                    topupBean.setCardChildType(apduSetBean.getCardChildType());
                    topupBean.setCityCode(apduSetBean.getCityCode());
                    topupBean.setCosType(apduSetBean.getCosType());
                    topupBean.setSciptCode(apduSetBean.getScriptCode());
                    topupBean.setScriptName(apduSetBean.getScriptName());
                    topupBean.setDataFrom(1);
                    topupBean.setOrderBean(orderBean);
                    topupBean.setCardNo(orderBean.getCardNo());
                    topupBean.setOrderNo(orderBean.getOrderNo());

                    // The order number is stored on the activity before the bean is posted and the
                    // step changes.
                    nfcActivity.orderId = topupBean.getOrderNo();

                    // The bean goes out on the step-three topic, and then the activity is asked to
                    // show step index 2.
                    appConfig.post("RXBUS_CARD_ORDER_PAY_STEP3", topupBean);
                    goToStep3();
                } else {
                    toast(baseBean.getMsg(), flag);
                }
            }
        }
    }

    public void goToStep3() {
        nfcActivity.showStep(2);
    }

    @Override
    public void loadDataStart(String action) {
        super.loadDataStart(action);
        // A base card read sets the shared in-progress flag, and loadDataError clears it.
        if ("REQUEST_CARD_BASE_READ".equals(action)) {
            ConstantUtil.opeCardIng = true;
        }
        // Every request disables confirm while it runs.
        confirm.setEnabled(false);
    }

    @Override
    public void loadDataError(Throwable ex, String action) {
        super.loadDataError(ex, action);
        // Any error disables confirm and clears the in-progress flag. Only a failed order creation
        // enables confirm again, so the user can retry.
        confirm.setEnabled(false);
        ConstantUtil.opeCardIng = false;

        if ("REQUEST_CARD_CREATE_ORDER".equals(action)) {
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
                // Confirm does nothing when there is no price data, no adapter, or a price status
                // other than "0".
                if (priceResp == null || priceAdapter == null || !"0".equals(priceResp.getStatus())) {
                    break;
                }
                // A positive service charge moves order creation to the popup's confirm button.
                // With no charge, the selected price and month count go straight to the presenter.
                if (priceResp.getServiceCharge() > 0) {
                    showPriceInfoPopup(priceAdapter.getSelectedPrice());
                } else {
                    CardPriceInfo priceInfo = priceAdapter.getSelectedPriceInfo();
                    presenter.createOrder(priceInfo.getPrice(), priceInfo.getMonNum(), apduSetBean, "REQUEST_CARD_CREATE_ORDER");
                }
                break;
            case R.id.card_trade_info:
                Intent intent = new Intent(getActivity(), CardInfoActivity.class);
                // The card is passed as JSON text, so the receiving activity has to parse it back.
                intent.putExtra("DATA_READ_ACTIVITY_TO_CARDINFO_ACTIVITY", gson.toJson(cardInfo));
                startActivity(intent);
                break;
            case R.id.see_text:
                // Tapping the checkbox enables confirm again, whether the box ends up checked or
                // not.
                enableConfirm();
                break;
        }
    }

    // 点击确认，弹窗进行说明

    private void showPriceInfoPopup(int price) {

        // price is the selected amount from the adapter, and it decides which vouchers can apply.
        View view = getActivity().getLayoutInflater().inflate(R.layout.popup_dev_amount_info,null);
        TextView amountLeft1 = (TextView) view.findViewById(R.id.popup_windows_left_text1);
        TextView ammountRight1 = (TextView) view.findViewById(R.id.popup_windows_right_text1);
        TextView amountLeft2 = (TextView) view.findViewById(R.id.popup_windows_left_text2);
        TextView ammountRight2 = (TextView) view.findViewById(R.id.popup_windows_right_text2);
        TextView amountLeft3 = (TextView) view.findViewById(R.id.popup_windows_left_text3);
        TextView ammountRight3 = (TextView) view.findViewById(R.id.popup_windows_right_text3);
        TextView serviceAddMsg = (TextView) view.findViewById(R.id.popup_windows_service_add_msg);
        TextView serviceMsg = (TextView) view.findViewById(R.id.popup_windows_service_msg);
        TextView confirmBtn = (TextView) view.findViewById(R.id.popup_windows_confirm);
        TextView cancelBtn = (TextView) view.findViewById(R.id.popup_windows_cancel);

        amountLeft1.setText(priceResp.getServiceChargeMsg());
        // Amounts are divided by 100 for display. A charge of 200 gives 2 as the value passed to
        // Utils.toStr.
        ammountRight1.setText(Utils.toStr(Float.valueOf(priceResp.getServiceCharge()/100.0F))+"元/次");

        SortList<GoodsInfo> sortList = new SortList<>();
        // SortList is asked to order goodsInfos by getGoodsAmount, descending. The first usable
        // entry in the resulting order supplies the deduction.
        sortList.Sort(goodsInfos,"getGoodsAmount","desc");

        List<GoodsInfo> usableGoods = new ArrayList<>();
        List<GoodsInfo> unUsableGoods = new ArrayList<>();

        for (int i = 0; i < goodsInfos.size(); i++) {
            GoodsInfo goodsInfo = goodsInfos.get(i);
            // A voucher is unusable when its used amount is above the price or its own amount is
            // at least the price. For a price of 5000, a 300 voucher with used amount 2000 is
            // usable, but a 5000 voucher is not. Each entry's red mark is cleared here, so only
            // the chosen voucher ends up marked.
            if (goodsInfo.getUsedAmount() > price || goodsInfo.getGoodsAmount()>= price) {
                goodsInfo.setUsable(false);
                unUsableGoods.add(goodsInfo);
            } else {
                goodsInfo.setUsable(true);
                usableGoods.add(goodsInfo);
            }
            goodsInfo.setSelectRed(false);
        }
        // With no usable voucher the deduction stays 0.
        int deductPrice = 0;
        if (usableGoods.size()>0) {
            deductPrice = usableGoods.get(0).getGoodsAmount();
            usableGoods.get(0).setSelectRed(true);
        }

        List<GoodsInfo> tempGoodsInfos = new ArrayList<>();
        tempGoodsInfos.addAll(usableGoods);
        tempGoodsInfos.addAll(unUsableGoods);

        amountLeft2.setText("红包可抵扣");
        ammountRight2.setText(Utils.toStr(Float.valueOf(deductPrice/100.0F))+"元");
        // The amount to pay never goes below zero. A 200 charge with a 300 deduction pays 0, and
        // with a 150 deduction it pays 50.
        int payPrice = priceResp.getServiceCharge() - deductPrice;
        payPrice = payPrice > 0 ? payPrice : 0;
        amountLeft3.setText("实付"+priceResp.getServiceChargeMsg());
        ammountRight3.setText(Utils.toStr(Float.valueOf(payPrice/100.0F))+"元/次");

        String serviceAddMsg1 = priceResp.getServiceAddMsg();
        String serviceMsg1 = priceResp.getServiceMsg();
        // Each optional message is shown only when non-empty. Otherwise it is set to GONE so it
        // takes no space.
        if (!TextUtils.isEmpty(serviceMsg1)) {
            serviceMsg.setVisibility(View.VISIBLE);
            serviceMsg.setText(serviceMsg1);
        } else {
            serviceMsg.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(serviceAddMsg1)) {
            serviceAddMsg.setVisibility(View.VISIBLE);
            serviceAddMsg.setText(serviceAddMsg1);
        } else {
            serviceAddMsg.setVisibility(View.GONE);
        }
        confirmBtn.setText("知道了");

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order uses the adapter's selection at the moment of the tap. The popup then
                // closes and the window returns to full opacity.
                CardPriceInfo priceInfo = priceAdapter.getSelectedPriceInfo();
                presenter.createOrder(priceInfo.getPrice(),priceInfo.getMonNum(), apduSetBean, "REQUEST_CARD_CREATE_ORDER");
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWindowAlpha(1.0f);
            }
        });

        // A popup that is already showing is closed first, so repeated confirm taps leave only one
        // popup on screen.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) popupWindow.dismiss();
        }

        // The last argument makes the popup focusable, so it receives key input such as back.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setAnimationStyle(R.style.pop_animation);
        // Restores full opacity whenever the popup closes, including by the back key, not only
        // through its buttons.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindow != null && !popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    setWindowAlpha(1.0f);
                }
            }
        });
        // The host window is dimmed to 0.7 while the popup is showing.
        setWindowAlpha(0.7f);
        popupWindow.showAtLocation(gjkTopUpB, Gravity.CENTER, 0, 0);
    }
    private void setWindowAlpha(float f) {
        // Changes the alpha of the host activity's whole window, not just this fragment's views.
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = f;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the topic using the observable from subscribeCardInfo, so events stop
        // reaching this fragment.
        appConfig.unregister("RXBUS_READ_CARD_TOPUP_STEP2_NFC", priceObservable);
    }
}
