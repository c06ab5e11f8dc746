/*
 * Keeps at most one ToggleButton child checked, like a radio group. setCheckedIndex unchecks every
 * child, checks the chosen one and calls the group listener with that child's id. Each unchecked
 * child carries a ChildCheckListener that routes a user tap back into setCheckedIndex. Every child
 * must be a ToggleButton, and setCheckedIndex must run once before taps do anything, since
 * children get no listeners until then.
 */
package com.sollanex.tkb.ui.comp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * 模拟RadioGroup控件设定其内的ToggleButton选中的状态<br>
 * 也就是只能容许一个ToggleButton选中，如果一个选中则其他的也就清除选中的状态。<br>
 */
@SuppressLint("NewApi")
public class CheckGroup extends LinearLayout {

    // 保存当前控件ToggleButton选中时候的索引
    private int checkedIndex = -1;
    // 选中事件的监听器
    private GroupCheckListener listener;

    public CheckGroup(Context context) {
        this(context, null);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCheckedIndex(int checkedIndex) {
        // 判断上次ToggleButton选中的索引和要设置ToggleButton选中的索引是否一致
        if (this.checkedIndex != checkedIndex) {
            // This block runs only when the index changes, so repeating the current index neither
            // resets buttons nor notifies the listener.
            for (int i = 0; i < getChildCount(); i++) {
                ToggleButton childAt = ((ToggleButton) getChildAt(i));
                childAt.setOnCheckedChangeListener(null);// 先去掉旧监听，上次选中的按钮才能取消选中
                childAt.setChecked(false);// 设置所有的ToggleButton都未选中的状态
                // The listener is attached after setChecked(false), so the unchecking does not
                // call setCheckedIndex again.
                childAt.setOnCheckedChangeListener(new ChildCheckListener(i));
            }
            // 查找要选中的ToggleButton控件
            ToggleButton childAt = ((ToggleButton) getChildAt(checkedIndex));
            // 设置ToggleButton的点击事件
            childAt.setOnCheckedChangeListener(null);
            // checkedIndex must be a valid child index, since getChildAt returns null for any
            // other value.
            childAt.setChecked(true);// 设置选中的状态
            childAt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Re-checks the selected button whenever it is toggled, so tapping it again
                    // cannot leave the group with nothing checked.
                    buttonView.setChecked(true);
                }
            });
            if (this.listener != null) {
                this.listener.onCheckedChanged(this, getChildAt(checkedIndex).getId());
            }
        }
        this.checkedIndex = checkedIndex;
    }

    public void setOnCheckedChangeListener(GroupCheckListener listener) {
        this.listener = listener;
    }

    public interface GroupCheckListener {
        void onCheckedChanged(CheckGroup group, int checkedId);
    }

    class ChildCheckListener implements CompoundButton.OnCheckedChangeListener {

        int position;// 当前ToggleButton的索引

        ChildCheckListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Fires when the user checks an unselected button; its index becomes the new
            // selection.
            setCheckedIndex(position);
        }

    }
}
