/*
 * Check box that re-applies its current checked state when a press begins, then hands the touch to
 * normal check box handling.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

public class StepCheckBox extends CheckBox {
    public StepCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.setChecked(isChecked());
                break;
        }
        // The actual toggle still comes from super's click handling.
        return super.onTouchEvent(event);
    }
}
