/*
 * Builds the signed order parameter string for a payment request. createOrderInfo assembles the
 * same key=value pairs twice in alphabetical key order: once with the product name as raw
 * converted bytes for signing, once URL-encoded in GBK for sending. It MD5-hashes the signing
 * string with the merchant key appended and adds the digest as the sign parameter.
 * getUTF8toGBKString supplies the byte form, and getTime the creation time shared by both strings.
 */
package com.sollanex.tkb.utils.pay;

import android.text.TextUtils;

import com.sollanex.tkb.bean.user.UserInfo;
import com.sollanex.tkb.utils.DateUtil;
import com.sollanex.tkb.utils.MD5;
import com.sollanex.tkb.utils.Utils;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.Date;

public class BaiDuHelper {
    /**
     * Sent as sp_no in both strings, whereas MD5_PRIVATE is only mixed into the hash input and
     * never sent.
     */
    public static String PARTNER_ID = "YOUR_PARTNER_ID";//商户号
    //签名密钥
    public static String MD5_PRIVATE = "YOUR_MD5_KEY";

    public static String createOrderInfo(String productName,
                                         String orderPrice, String disPrice,String orderNo) {

        UserInfo userInfo = Utils.getUserInfo();
        // Price times discount, with BigDecimal adding the scales: "10.00" × "0.95" gives 9.5000,
        // written unchanged into total_amount; a non-numeric string throws NumberFormatException.
        BigDecimal total = new BigDecimal(orderPrice).multiply((new BigDecimal(disPrice)));
        String mid = userInfo.getUid();

        // A uid of "42" turns sp_request_type=1 into sp_request_type=1&sp_uno=42; an empty uid
        // adds nothing.
        if (!TextUtils.isEmpty(mid)) {
            mid = "&sp_uno="+mid;
        }else{
            mid = "";
        }

        String backUrl = Utils.getUrl()+ "/paycb/ReturnServlet";
        // Read once so the signed and the sent strings carry the same order_create_time.
        String createTime = getTime();

        StringBuffer sign = new StringBuffer();
        sign.append("currency=1&extra=");
        // The converted bytes are turned back into a String using the platform default charset.
        sign.append("&goods_desc=" + new String(getUTF8toGBKString(productName)))
                .append("&goods_name=" + new String(getUTF8toGBKString(productName)))
                .append("&input_charset=1").append("&order_create_time=" + createTime)
                .append("&order_no=" + orderNo).append("&pay_type=2")
                .append("&return_url=" + backUrl).append("&service_code=1")
                .append("&sign_method=1").append("&sp_no=" + PARTNER_ID)
                .append("&sp_request_type=1" + mid)
                .append("&total_amount=" + total).append("&version=2");

        StringBuffer orderinfo = new StringBuffer();
        orderinfo.append("currency=1&extra=");
        // URLEncoder.encode with a charset name declares UnsupportedEncodingException; if it is
        // thrown, orderinfo keeps only its prefix and still gets a sign appended.
        try {
            orderinfo.append("&goods_desc=" + URLEncoder.encode(productName, "GBK"))
                    .append("&goods_name=" + URLEncoder.encode(productName, "GBK"))
                    .append("&input_charset=1").append("&order_create_time=" + createTime)
                    .append("&order_no=" + orderNo).append("&pay_type=2")
                    .append("&return_url=" + backUrl)
                    .append("&service_code=1").append("&sign_method=1")
                    .append("&sp_no=" + PARTNER_ID).append("&sp_request_type=1" + mid)
                    .append("&total_amount=" + total).append("&version=2");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The key follows version, the last pair, and appears only in the hash input.
        String addn = sign.toString() + "&key=" + MD5_PRIVATE;
        String md5sigin = MD5.GetMD5Code(addn);//签名

        String info = orderinfo.toString() + "&sign=" + md5sigin;// 最终传入的参数

        return info;
    }

    /**
     * Writes chars below 0x80 as one byte and every other char as three bytes in UTF-8
     * lead/continuation form, so "A中" gives 41 E4 B8 AD. A null argument throws
     * NullPointerException.
     */
    public static byte[] getUTF8toGBKString(String alipayChargeUrl) {
        int iLen = alipayChargeUrl.length();
        // Three bytes per char is the most this loop writes, so the buffer cannot overflow.
        int iNumBytes = iLen * 3;
        char cTemp;
        int iPos = 0;
        byte[] bResult = null;
        byte[] bTemp = new byte[iNumBytes];
        for (int i = 0; i < iLen; i++) {
            cTemp = (char) alipayChargeUrl.charAt(i);

            if (cTemp < 0x80 && cTemp >= 0) {
                bTemp[iPos++] = (byte) cTemp;
            } else {
                // this char is >= 0x80
                bTemp[iPos++] = (byte) (0xe0 | ((cTemp >> 12) & 0x0f));
                bTemp[iPos++] = (byte) (0x80 | ((cTemp >> 6) & 0x3f));
                bTemp[iPos++] = (byte) (0x80 | (cTemp & 0x3f));
            }
        }
        // Trims to the bytes actually written; when every char took three bytes, or the input is
        // empty, the buffer is returned as is.
        if (iPos < bTemp.length) {
            bResult = new byte[iPos];
            System.arraycopy(bTemp, 0, bResult, 0, iPos);
        } else
            bResult = bTemp;
        return bResult;
    }

    /**
     * The text format is whatever DateUtil.format produces for the current moment.
     */
    private static String getTime() {
        Date dt = new Date();
        return DateUtil.format(dt);
    }
}
