/*
 * Collects the web page, update and payment URLs the app opens, built from host names on
 * TkbApplication when this class loads, plus helpers that add the user parameter to a URL and load
 * a URL into a WebView.
 */
package com.sollanex.tkb.utils;

import android.app.Activity;
import android.webkit.WebView;

import com.sollanex.tkb.ui.TkbApplication;

public class WebUrls {
    /**
     * The fields below copy baseUrl at load time, so reassigning baseUrl later does not change
     * them.
     */
    public static String baseUrl = "http://" + TkbApplication.h5Host + "/h5/";
    public static String redUrl = baseUrl + "red.html";
    public static String ticketUrl = baseUrl + "ticket.html";
    public static String shareUrl = baseUrl + "share.html";
    public static String generalizeShareUrl = baseUrl + "generalize_share_home.html";
    public static String findPasswordUrl = baseUrl + "generalize_find_password_one.html?App=Client";
    public static String updatePasswordUrl = baseUrl + "generalize_update_password.html?App=Client";
    public static String shareRuleUrl = baseUrl + "shareRule.html";
    public static String walletUrl = baseUrl + "wallet.html";
    public static String integralUrl = baseUrl + "integral.html";
    public static String integralExUrl = baseUrl + "integral_ex";
    public static String agreementUrl = baseUrl + "agreement.html";
    public static String nfcPhoneUrl = baseUrl + "NFCPhone.html";
    public static String welfareUrl = baseUrl + "welfare.html";
    public static String pushUrl = baseUrl + "push.html";
    public static String pushDetailUrl = baseUrl + "pushDetail.html";

    public static String appUpdateUrl = "http://" + TkbApplication.nginxHost + "/download/update.do?loadFile=com.sollanex.tkb.xml";
    public static String appUpdateMirrorUrl = "http://" + TkbApplication.nginxHost + "/download/update.do?loadFile=com.sollanex.tkb.xml";

    public static String helpUrl = baseUrl + "help.html";

    public static String hostUrl = "http://" + TkbApplication.nginxHost;
    public static String actRegUrl = baseUrl + "act_reg.html?app=tkb";//注册活动
    public static String answerUrl = baseUrl + "answer.html";//答题活动
    public static String answer2Url = baseUrl + "answer2.html";//答题活动
    public static String answer3Url = baseUrl + "answer3.html";//答题活动
    public static String answer4Url = baseUrl + "answer4.html";//答题活动
    public static String lifePayUrl = baseUrl + "lifePay.html";//生活缴费
    public static String refuelCarUrl = baseUrl + "refuel_car.html"; //爱车加油
    public static String lifePayFormUrl = baseUrl + "lifePayForm.html";//生活缴费表单
    public static String rotateUrl = baseUrl + "rotate.html";//立即抽奖
    public static String fundUrl = baseUrl + "fund.html";//充值基金
    public static String appShareUrl = baseUrl + "appShare.html";//分享
    public static String wheelUrl = baseUrl + "wheel.html";//摇摇乐
    public static String itemDetailUrl = baseUrl + "itemDetail.html";//商品详情
    public static String shopUploadUrl = baseUrl + "shopUpload";// 拍图赚积分
    public static String socialUserDetailsUrl = baseUrl + "social_user_details.html";//社保信息
    public static String socialSecurityHomeUrl = baseUrl + "social_security_homepage.html";//社保主页
    public static String integralConversionUrl = baseUrl + "integral_conversion.html";//积分兑换


    /**
     * Default payment form address; getUnionPayUrl may return a configured one instead.
     */
    private static String unionPayUrl = "http://" + TkbApplication.nginxHost + "/unionWebPay/form_6_2_FrontConsume";

    /**
     * Returns the configured YLURL only when config exists, isTest is true and YLURL is non-null;
     * otherwise it returns the default above.
     */
    public static String getUnionPayUrl() {
        String url = unionPayUrl;
        if(TkbApplication.config != null) {
            if (TkbApplication.config.isTest && TkbApplication.config.YLURL != null) {
                url = TkbApplication.config.getYLURL();
            }
        }
        return url;
    }

    /**
     * Chooses the separator by whether a query string already exists: "a.html" becomes "a.html?"
     * followed by the parameters, and "a.html?x=1" becomes "a.html?x=1&" followed by them. The
     * parameter string comes from AppUtils.getUidParam and is not encoded here.
     */
    public static String appendCommonParams(String url){
    	String params = AppUtils.getUidParam();
    	if(url.contains("?")){
    		url += "&" + params;
    	}else{
    		url += "?" + params;
    	}
    	return url;
    }

    /**
     * WebView calls must happen on the UI thread; this posts the load there so it can be called
     * from any thread, and it returns before loading starts.
     */
    public static void loadUrlOnUiThread(Activity activity, final WebView webView, final String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }
}
