/*
 * Builds the query string for a payment order. buildSignedParams writes the same fields twice in
 * ascending key order: once with the product name passed through toUtf8Bytes, to feed the
 * signature, and once with it URL-encoded in GBK, for sending. The MD5 of the first string plus
 * "&key=" and PayConfig.appKey is appended to the second as sign.
 */
package com.sollanex.tkb.utils.pay;

import android.text.TextUtils;

import com.sollanex.tkb.ui.TkbApplication;
import com.sollanex.tkb.utils.DateUtils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;

/**
 * 组装支付所需的参数
 */

public class PayParamBuilder {


    /**
     * @return
     * @Title: getOrderTime
     * @Description: 产生订单的计费时间
     */

    private String getOrderTime() {
        // Stamps the order with the current time in whatever form DateUtils.format produces.
        Date date = new Date();
        return DateUtils.format(date);
    }

    public static byte[] toUtf8Bytes(String content) {
        final int sz = content.length();
        // In this scheme each char takes at most three bytes, so the buffer can't overflow; it is
        // trimmed to the used length further down.
        byte[] result = new byte[sz * 3/*this is overkill */];

        int len = 0;

        for (int i = 0; i < sz; i++) {
            final char ch = content.charAt(i);
            // ASCII chars stay one byte and every other char becomes three: U+4E2D gives E4 B8 AD.
            if (ch < 0x80 && ch >= 0) {
                result[len++] = (byte) ch;
            } else {
                result[len++] = (byte) (0xe0 | (ch >> 12));
                result[len++] = (byte) (0x80 | ((ch >> 6) & 0x3f));
                result[len++] = (byte) (0x80 | (ch & 0x3f));
            }
        }

        if (len < result.length) {
            byte[] result2 = new byte[len];
            System.arraycopy(result, 0, result2, 0, len);
            return result2;
        } else {
            return result;
        }
    }

    /**
     * 加签Params
     *
     * @param order_price
     * @param product_fee
     */
    public String buildSignedParams(String productName, String product_fee, String order_price, String orderId, String order_origPrice) {
        StringBuffer packageValue = new StringBuffer();
        // The total is fee times price in exact decimals, so "2" and "150.5" give 301.0. A
        // non-numeric string throws NumberFormatException.
        BigDecimal allPrice = new BigDecimal(product_fee).multiply(new BigDecimal(order_price));
        // sp_uno is added only when order_origPrice is non-empty, and then it sits right after
        // sp_request_type in both strings.
        String sp_uno = TextUtils.isEmpty(order_origPrice) ? "" : "&sp_uno=" + order_origPrice;
        String backUrl="http://"+TkbApplication.nginxHost+"/paycb/ReturnServlet";
        // In test mode, a configured BFBnotify_url replaces the default return URL built from
        // nginxHost.
        if(TkbApplication.config!=null&&TkbApplication.config.isTest){
            if(TkbApplication.config.BFBnotify_url!=null){
                backUrl=TkbApplication.config.getBFBnotify_url();
            }
        }
        String orderTime = this.getOrderTime();
        packageValue.append("currency=1").append("&extra=");
        packageValue.append("&goods_desc=").append(new String(PayParamBuilder.toUtf8Bytes(productName)))
                .append("&goods_name=").append(new String(PayParamBuilder.toUtf8Bytes(productName)))
                .append("&input_charset=1").append("&order_create_time=" + orderTime)
                .append("&order_no=" + orderId).append("&pay_type=2")
                .append("&return_url=" + backUrl)
                .append("&service_code=1")
                .append("&sign_method=1").append("&sp_no=" + PayConfig.appId)
                .append("&sp_request_type=1" + sp_uno).append("&total_amount=" + allPrice)
                .append("&version=2");

        StringBuffer param = new StringBuffer();
        param.append("currency=1").append("&extra=");
        try {
            param.append("&goods_desc=").append(URLEncoder.encode(productName, "GBK"))
                    .append("&goods_name=").append(URLEncoder.encode(productName, "GBK"))
                    .append("&input_charset=1")
                    .append("&order_create_time=" + orderTime)
                    .append("&order_no=" + orderId)
                    .append("&pay_type=2")
                    .append("&return_url=" + backUrl)
                    .append("&service_code=1").append("&sign_method=1").append("&sp_no=" + PayConfig.appId)
                    .append("&sp_request_type=1" + sp_uno).append("&total_amount=" + allPrice)
                    .append("&version=2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key goes only into the signed text and never into the string that is returned.
        String sign = Md5Util.md5(packageValue.toString() + "&key=" + PayConfig.appKey);


        return param.toString() + "&sign=" + sign;
    }
}
