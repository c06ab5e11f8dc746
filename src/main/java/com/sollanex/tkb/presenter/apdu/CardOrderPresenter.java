/*
 * Wraps the server calls of the card top-up flow: getCardPrice, createOrder, and prepay, which
 * takes an order number. All of them go through one HttpRequestHelper that reports to the callback
 * given at construction, so each call is asynchronous and its tag comes back with the result.
 * sendRequest and requestPay only forward to getCardPrice and prepay.
 */
package com.sollanex.tkb.presenter.apdu;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.busi.ApduSetBean;
import com.sollanex.tkb.bean.card.BankInfo;
import com.sollanex.tkb.bean.card.CardInfoPriceGoodsRespBean;
import com.sollanex.tkb.bean.card.CardPriceReqBean;
import com.sollanex.tkb.bean.card.GoodsInfo;
import com.sollanex.tkb.bean.card.OrderReqBean;
import com.sollanex.tkb.bean.card.OrderRespBean;
import com.sollanex.tkb.bean.order.PrepaidRespBean;
import com.sollanex.tkb.net.request.HttpRequestHelper;
import com.sollanex.tkb.utils.enums.BusiCode;

/**
 * 公交卡充值订单: 取充值价格, 建单, 预支付
 */
public class CardOrderPresenter {

    public static final String PATH_CARD_PRICE = "card/cardPrice";
    public static final String PATH_CREATE_ORDER = "card/createOrder";
    public static final String PATH_PREPAY = "order/prepay";

    private final HttpRequestHelper requestHelper;

    public CardOrderPresenter(Context context, DataLoadCallback callback) {
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 取读到的卡的信息、充值价格与可用红包, 结果为 CardInfoPriceGoodsRespBean
     */
    public void getCardPrice(ApduSetBean apduSetBean, String tag) {
        CardPriceReqBean req = new CardPriceReqBean();
        req.setApduSetBean(apduSetBean);
        // A null apduSetBean is still sent, just without devInfo and cityCode.
        if (apduSetBean != null) {
            req.setDevInfo(apduSetBean.getDevInfo());
            req.setCityCode(apduSetBean.getCityCode());
        }
        // Price and order requests both send the GJKCZ business code as the decimal string of its
        // numeric code.
        req.setBusiCode(String.valueOf(BusiCode.GJKCZ.getCode()));
        requestHelper.post(PATH_CARD_PRICE, req, CardInfoPriceGoodsRespBean.class, tag);
    }

    public void sendRequest(ApduSetBean apduSetBean, String tag) {
        getCardPrice(apduSetBean, tag);
    }

    /**
     * 建充值订单, 结果为 OrderRespBean
     *
     * @param amount 充值金额(分)
     * @param monNum 月份数
     */
    public void createOrder(int amount, int monNum, ApduSetBean apduSetBean, String tag) {
        OrderReqBean req = new OrderReqBean();
        req.setBusiCode(String.valueOf(BusiCode.GJKCZ.getCode()));
        req.setAmount(amount);
        req.setMonNum(monNum);
        // The bean goes as given, with no devInfo or cityCode copied out, unlike getCardPrice.
        req.setApduSetBean(apduSetBean);
        requestHelper.post(PATH_CREATE_ORDER, req, OrderRespBean.class, tag);
    }

    /**
     * 预支付: 服务端返回所选支付方式的支付参数, 结果为 PrepaidRespBean, 标签为所选支付方式的标签
     *
     * @param payAmount 应付金额(分), 已扣除红包
     * @param goods     选中的红包, 可为 null
     * @param busiName  业务名称
     */
    public void prepay(BankInfo bankInfo, String orderNo, int payAmount, GoodsInfo goods, String busiName, String tag) {
        JsonObject req = new JsonObject();
        // bankInfo is read without a check, so it must not be null.
        req.addProperty("bankId", bankInfo.getId());
        req.addProperty("orderNo", orderNo);
        req.addProperty("payAmount", payAmount);
        // goodsId is added only when a red packet is chosen; with none the field is absent rather
        // than null.
        if (goods != null) {
            req.addProperty("goodsId", goods.getId());
        }
        req.addProperty("busiName", busiName);
        // post adds comm to this object before it is sent.
        requestHelper.post(PATH_PREPAY, req, PrepaidRespBean.class, tag);
    }

    public void requestPay(BankInfo bankInfo, String orderNo, int payAmount, GoodsInfo goods, String busiName, String tag) {
        prepay(bankInfo, orderNo, payAmount, goods, busiName, tag);
    }
}
