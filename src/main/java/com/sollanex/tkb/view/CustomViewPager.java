/*
 * A ViewPager whose swipe paging can be switched off with setCanScroll, and whose one-argument
 * setCurrentItem jumps to the page without smooth scrolling.
 */
package com.sollanex.tkb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With canScroll false, both touch methods return false, so children still get touches but
        // swipes never turn the page; setCurrentItem still works.
        if (canScroll) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canScroll) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    /**
     * 设置是否允许左右滑动翻页
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Makes a plain page change instant; call the two-argument form to get a smooth scroll.
        super.setCurrentItem(item, false);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
}
