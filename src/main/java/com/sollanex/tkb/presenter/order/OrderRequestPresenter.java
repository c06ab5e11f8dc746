/*
 * Four order requests share one HttpRequestHelper, and the caller's callback receives their
 * results. Detail, cancel and refund send only an order number, wrapped by order(). The trade list
 * sends paging and filter values. Each call takes a tag from the caller, so one callback can tell
 * the responses apart.
 */
package com.sollanex.tkb.presenter.order;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sollanex.tkb.base.callback.DataLoadCallback;
import com.sollanex.tkb.bean.order.RefundRespBean;
import com.sollanex.tkb.bean.order.TradeInfoRespBean;
import com.sollanex.tkb.bean.order.TradeListRespBean;
import com.sollanex.tkb.net.request.HttpRequestHelper;

/**
 * 订单: 历史订单列表、订单详情、取消订单、申请退款
 */
public class OrderRequestPresenter {

    public static final String PATH_TRADE_LIST = "order/tradeList";
    public static final String PATH_TRADE_INFO = "order/tradeInfo";
    public static final String PATH_ORDER_CANCEL = "order/cancel";
    public static final String PATH_ORDER_REFUND = "order/refund";

    private final HttpRequestHelper requestHelper;

    public OrderRequestPresenter(Context context, DataLoadCallback callback) {
        this.requestHelper = new HttpRequestHelper(context, callback);
    }

    /**
     * 历史订单, 结果为 TradeListRespBean
     *
     * @param field       查询域, 可为 null
     * @param value       查询值, 可为 null
     * @param busiType    交易类型, -1 为不限
     * @param tradeStatus 交易状态, -1 为不限
     * @param pageNo      页码, 从 1 开始
     * @param pageSize    每页个数
     */
    public void requestTradeList(String field, String value, int busiType, int tradeStatus, int pageNo, int pageSize, String tag) {
        JsonObject req = new JsonObject();
        // Gson's addProperty stores a null String as a JSON null member, so field and value are
        // still present in the body when null.
        req.addProperty("field", field);
        req.addProperty("value", value);
        // The -1 "any" values for type and status are sent as they are; nothing is filtered on the
        // client.
        req.addProperty("type", busiType);
        req.addProperty("status", tradeStatus);
        req.addProperty("pageNo", pageNo);
        req.addProperty("pageSize", pageSize);
        requestHelper.post(PATH_TRADE_LIST, req, TradeListRespBean.class, tag);
    }

    /**
     * 订单详情, 结果为 TradeInfoRespBean
     */
    public void getTradeInfo(String orderNo, String tag) {
        requestHelper.post(PATH_TRADE_INFO, order(orderNo), TradeInfoRespBean.class, tag);
    }

    /**
     * 取消订单, 结果不含数据
     */
    public void cancelOrder(String orderNo, String tag) {
        // A null response class tells the helper there is no data to parse; only success or
        // failure reaches the callback.
        requestHelper.post(PATH_ORDER_CANCEL, order(orderNo), null, tag);
    }

    /**
     * 申请退款, 结果为 RefundRespBean
     */
    public void refundOrder(String orderNo, String tag) {
        requestHelper.post(PATH_ORDER_REFUND, order(orderNo), RefundRespBean.class, tag);
    }

    /**
     * Builds a new {"orderNo": ...} body on each call, shared by the detail, cancel and refund
     * requests.
     */
    private static JsonObject order(String orderNo) {
        JsonObject req = new JsonObject();
        req.addProperty("orderNo", orderNo);
        return req;
    }
}
