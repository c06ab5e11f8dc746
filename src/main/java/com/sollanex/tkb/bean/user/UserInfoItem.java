/*
 * One row of a profile list that shows either an avatar or text, chosen by a single flag.
 */
package com.sollanex.tkb.bean.user;

/**
 * 个人信息列表项: 头像或文字
 */
public class UserInfoItem {
    private String userIcon;//头像地址
    private String text;//标题
    private String msg;//内容
    /**
     * Defaults to false, so an item built with the no-arg constructor selects text.
     */
    private boolean showImgOrText;//true 显示头像

    public UserInfoItem() {
    }

    /**
     * Sets all four fields in declaration order, with the flag last. For example, (url, "Avatar",
     * null, true) builds an avatar row.
     */
    public UserInfoItem(String userIcon, String text, String msg, boolean showImgOrText) {
        this.userIcon = userIcon;
        this.text = text;
        this.msg = msg;
        this.showImgOrText = showImgOrText;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isShowImgOrText() {
        return showImgOrText;
    }

    public void setShowImgOrText(boolean showImgOrText) {
        this.showImgOrText = showImgOrText;
    }
}
