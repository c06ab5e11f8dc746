/*
 * Gives the web UI short aliases for the page addresses defined in utils.WebUrls, so both names
 * resolve to the same strings. The two map marker icon addresses are built here by appending an
 * image path under the base URL. getUrlInfo hands a page address to the shared helper that appends
 * the common user parameters.
 */
package com.sollanex.tkb.ui.web;

/**
 * H5 页面地址, 与 utils.WebUrls 同一套页面(h5Host 下的 /h5/)
 */
public class WebUrls {
    public static final String URL = com.sollanex.tkb.utils.WebUrls.baseUrl;
    public static final String HELP_URL = com.sollanex.tkb.utils.WebUrls.helpUrl;//帮助
    public static final String GENERALIZE_SHARE_URL = com.sollanex.tkb.utils.WebUrls.generalizeShareUrl;//推荐有礼
    public static final String PUSH_URL = com.sollanex.tkb.utils.WebUrls.pushUrl;//消息通知
    public static final String PUSH_DETAIL = com.sollanex.tkb.utils.WebUrls.pushDetailUrl;//消息详情
    public static final String AGREEMENT_URL = com.sollanex.tkb.utils.WebUrls.agreementUrl;//用户协议
    public static final String WALLET_URL = com.sollanex.tkb.utils.WebUrls.walletUrl;//我的钱包
    public static final String KT_JF_HOME = com.sollanex.tkb.utils.WebUrls.integralUrl;//积分
    public static final String SHARE_URL = com.sollanex.tkb.utils.WebUrls.shareUrl;//分享
    public static final String SC_DETAIL_URL = com.sollanex.tkb.utils.WebUrls.itemDetailUrl;//商品详情(蓝牙读卡器)
    public static final String WATER_ELECTRICITY_COAL = com.sollanex.tkb.utils.WebUrls.lifePayUrl;//生活缴费
    public static final String SON_PAGE = com.sollanex.tkb.utils.WebUrls.lifePayFormUrl;//生活缴费表单
    public static final String GENERALIZE_FIND_PASSWORD = com.sollanex.tkb.utils.WebUrls.findPasswordUrl;//找回密码
    public static final String GENERALIZE_UPDATE_PASSWORD = com.sollanex.tkb.utils.WebUrls.updatePasswordUrl;//修改密码
    /**
     * Plain concatenation, so it relies on baseUrl ending with a slash for the image path to sit
     * under it.
     */
    public static final String selectMarkerIconImg = com.sollanex.tkb.utils.WebUrls.baseUrl + "img/icon_map_kating_select.png";//地图上选中的共享设备图标
    public static final String defaultMarkerIconImg = com.sollanex.tkb.utils.WebUrls.baseUrl + "img/icon_map_kating_default.png";//地图上的共享设备图标

    /**
     * 给页面地址加上用户参数
     */
    public static String getUrlInfo(String url) {
        // Delegates entirely; any parameter format or encoding rules live in appendCommonParams.
        return com.sollanex.tkb.utils.WebUrls.appendCommonParams(url);
    }
}
