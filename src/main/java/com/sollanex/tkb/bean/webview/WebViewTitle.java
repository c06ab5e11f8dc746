/*
 * Carries a click position, a click type and a page URL as strings, with plain accessors and no
 * validation, so any of them may stay null.
 */
package com.sollanex.tkb.bean.webview;

public class WebViewTitle {
    private String clickPosition;
    private String clickType;
    private String pageUrl;

    public String getClickPosition() {
        return clickPosition;
    }

    public void setClickPosition(String clickPosition) {
        this.clickPosition = clickPosition;
    }

    public String getClickType() {
        return clickType;
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

}
