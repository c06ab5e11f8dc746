/*
 * Data holder for one entry of an operation list, carrying display data (icons, title, message,
 * "new" badge), navigation data (target class, tag, login requirement) and optional update info.
 * Most fields are fixed at construction; only the badge, message and update info have setters, and
 * markClicked and recordClick change the click state. Sorting uses the group alone, so entries are
 * ordered group by group.
 */
package com.sollanex.tkb.ui.activity.main.model;

import android.graphics.drawable.Drawable;

import com.sollanex.tkb.bean.comm.UpdateInfo;

/**
 * 操作列表项: 分组, 图标, 标题, 消息, 目标页面和标签; 按分组排序
 */
public class OperationItem implements Comparable<OperationItem> {

    private int group;              //分组
    private int loggedOutIconRes;   //未登录时的图标
    private int iconRes;            //图标
    private Drawable iconDrawable;  //图标
    private String icon;            //图标地址
    private String title;           //标题
    private boolean showNew;        //是否显示"新"标记
    private String message;         //右侧消息
    private Class<?> targetClass;   //目标页面
    private UpdateInfo updateInfo;  //版本更新信息
    private String tag;             //标签
    private boolean needLogin;      //是否需要登录
    private boolean clicked;        //是否点击过
    private long lastClickTime;     //最近一次点击时间

    public OperationItem(int group, int loggedOutIconRes, int iconRes, Drawable iconDrawable, String icon,
                         String title, boolean showNew, String message, Class<?> targetClass,
                         UpdateInfo updateInfo, String tag, boolean needLogin) {
        this.group = group;
        this.loggedOutIconRes = loggedOutIconRes;
        this.iconRes = iconRes;
        this.iconDrawable = iconDrawable;
        this.icon = icon;
        this.title = title;
        this.showNew = showNew;
        this.message = message;
        this.targetClass = targetClass;
        this.updateInfo = updateInfo;
        this.tag = tag;
        this.needLogin = needLogin;
    }

    public int getGroup() {
        return group;
    }

    public int getLoggedOutIconRes() {
        return loggedOutIconRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowNew() {
        return showNew;
    }

    public void setShowNew(boolean showNew) {
        this.showNew = showNew;
    }

    public String getMessage() {
        return message;
    }

    public void setMsg(String message) {
        this.message = message;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getTag() {
        return tag;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    /**
     * 标记为已点击, "新"标记随之消失
     */
    public void markClicked() {
        // Sets clicked and clears showNew together; the badge stays off until setShowNew(true) is
        // called again.
        clicked = true;
        showNew = false;
    }

    /**
     * 记录点击时间
     */
    public void recordClick() {
        // Stores the wall-clock time in milliseconds, overwriting any earlier click time.
        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Orders by group only, returning -1, 0 or 1; for example group 1 against group 3 gives -1.
     * Entries in the same group compare as 0, so a stable sort such as Collections.sort keeps
     * their insertion order within each group.
     */
    @Override
    public int compareTo(OperationItem other) {
        return group < other.group ? -1 : (group == other.group ? 0 : 1);
    }
}
