/*
 * One option in a popup list: an id, its text, and an icon given as an int plus a position.
 */
package com.sollanex.tkb.bean.user;

/**
 * 弹出选择项
 */
public class UserPopupBean {
    private int id;
    private String text;//文字
    private int iconPosition;//图标位置
    /**
     * Held as an int, so it holds a resource id rather than a file path.
     */
    private int iconPath;//图标资源

    public UserPopupBean() {
    }

    /**
     * Argument order is id, text, iconPosition, iconPath. Swapping the last two still compiles,
     * because both are int.
     */
    public UserPopupBean(int id, String text, int iconPosition, int iconPath) {
        this.id = id;
        this.text = text;
        this.iconPosition = iconPosition;
        this.iconPath = iconPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconPosition() {
        return iconPosition;
    }

    public void setIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
    }

    public int getIconPath() {
        return iconPath;
    }

    public void setIconPath(int iconPath) {
        this.iconPath = iconPath;
    }
}
