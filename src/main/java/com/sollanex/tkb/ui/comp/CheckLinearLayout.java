/*
 * Row layout that reports and changes its checked state through a CheckedTextView child, so
 * containers that check Checkable rows (such as a ListView in a choice mode) drive that text
 * view's check mark. The child is found once the layout is inflated; without one, setChecked and
 * toggle do nothing and isChecked returns false.
 */
package com.sollanex.tkb.ui.comp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/***
 * <p>自定义布局实现选中选项<p>
 */
public class CheckLinearLayout extends LinearLayout implements Checkable {
    private CheckedTextView checkedView;

    public CheckLinearLayout(Context context) {
        super(context);
    }

    public CheckLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isChecked() {
        return checkedView != null ? checkedView.isChecked() : false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 获取可以被选中的组件
        int childCount = this.getChildCount();
        // Only direct children are searched, and when several match, the last one wins.
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt instanceof CheckedTextView) {
                this.checkedView = (CheckedTextView) childAt;
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checkedView != null) {
            this.checkedView.setChecked(checked);
        }
    }

    @Override
    public void toggle() {
        if (this.checkedView != null) {
            this.checkedView.toggle();
        }
    }
}
