/*
 * Immutable holder for one top-up step indicator entry: a title and an icon resource id, both
 * fixed at construction.
 */
package com.sollanex.tkb.ui.activity.card.topup.step;

/**
 * 充值步骤指示中的一步: 标题与图标
 */
public class OperationStepItem {

    private String title;
    private int iconRes;

    public OperationStepItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
