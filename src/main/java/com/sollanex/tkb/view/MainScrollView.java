/*
 * A ScrollView that takes over a touch gesture only once it is judged vertical, leaving mostly
 * horizontal drags to its children. A GestureDetector calls onScroll, which locks verticalScroll
 * to false the first time a scroll step moves more horizontally than vertically; ACTION_UP clears
 * the lock for the next gesture. An optional TouchEventListener sees every event before normal
 * dispatch.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MainScrollView extends ScrollView {

    private TouchEventListener touchEventListener;
    private SuperTouchListener superTouchListener;

    private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());
    private boolean verticalScroll = true;

    public MainScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener's return value is ignored; dispatch always continues.
        if (touchEventListener != null)
            touchEventListener.dispatchTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Resetting on up lets the next gesture start unlocked.
            verticalScroll = true;
        }
        // Intercepts only when ScrollView would and the detector calls the gesture vertical.
        // Both super and the detector see every event.
        boolean intercept = super.onInterceptTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) && intercept;
    }

    public void setOnTouchEventListener(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    public void setSuperTouchEvent(SuperTouchListener listener){
        this.superTouchListener = listener;
    }


    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once false the flag stays false for the rest of the gesture: a step with distanceX
            // 12 and distanceY 5 locks it, and later vertical steps do not unlock it.
            if (verticalScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    verticalScroll = true;
                } else {
                    verticalScroll = false;
                }
            }
            return verticalScroll;
        }
    }

    public interface TouchEventListener {
        boolean dispatchTouch(MotionEvent ev);
    }

    public interface SuperTouchListener {
    }
}
