/*
 * Card service endpoints built over HTTPS from TkbApplication.httpHost; the values are fixed once,
 * so a later change to the host does not reach them.
 */
package com.sollanex.tkb.utils;

import com.sollanex.tkb.ui.TkbApplication;

public class CardUrls {
    private static final String cardHost = "https://" + TkbApplication.httpHost;

    public static final String topupUrl = cardHost + "/cardWeb/deva/topup";
    public static final String apdusUrl = cardHost + "/cardWeb/deva/apdus";
    public static final String tconfirmUrl = cardHost + "/cardWeb/deva/tconfirm";
    public static final String refundUrl = cardHost + "/comm/ordera/refund";
}
