/*
 * Wraps a click listener so that a click is forwarded only if at least MIN_INTERVAL ms have passed
 * since the last forwarded click.
 */
package com.sollanex.tkb.ui.view;

import android.os.SystemClock;
import android.view.View;

/**
 * 点击防抖: 距上次被接受的点击不足 MIN_INTERVAL 毫秒的点击被丢弃
 */
public class ClickListenerWrapper implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private final View.OnClickListener listener;
    private long lastClickTime;

    public ClickListenerWrapper(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks don't move lastClickTime: after a click accepted at 10000, clicks at
        // 10300 and 10499 are dropped and one at 10500 passes.
        if (now - lastClickTime >= MIN_INTERVAL) {
            lastClickTime = now;
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
