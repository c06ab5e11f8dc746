/*
 * ScrollView that reports every touch event to an optional listener and stops intercepting a drag
 * once it turns mostly horizontal, so child views can take sideways gestures. The gesture
 * detector's onScroll sets interceptAllowed, and once that flag is false it stays false until the
 * finger lifts.
 */
package com.sollanex.tkb.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * @描述 判断手势
 */

public class MainScrollView extends ScrollView {
    private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());
    private boolean interceptAllowed = true;//为了防止滑动中ScrollView拦截事件

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each event before normal dispatch, and its return value is ignored.
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 手指抬起时重新设置为true
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Resetting on lift readies the flag for the next gesture.
            interceptAllowed = true;
        }
        // Because of &&, the detector only sees events the ScrollView itself would intercept, and
        // interception happens only when both agree.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (interceptAllowed) {
                // Once cleared, the flag stays false for the rest of the gesture; for example,
                // distanceX 12 and distanceY 5 clear it, and a later vertical step cannot restore
                // it.
                if (Math.abs(distanceY) >= Math.abs(distanceX))
                    interceptAllowed = true;
                else
                    interceptAllowed = false;
            }
            return interceptAllowed;
        }
    }

    private OnTouchEventListener touchEventListener;

    public void setOnTouchEventListener(OnTouchEventListener listener) {
        touchEventListener = listener;
    }

    private SuperTouchListener superTouchListener;

    public void setSuperTouchEvent(SuperTouchListener listener) {
        superTouchListener = listener;
    }

    public interface SuperTouchListener {

    }

    public interface OnTouchEventListener {
        boolean onTouchEvent(MotionEvent event);
    }
}
