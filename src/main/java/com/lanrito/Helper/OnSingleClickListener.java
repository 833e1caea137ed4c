/*
 * Subclasses put their click handling in onSingleClick, and the final onClick filters taps by
 * elapsed time before forwarding them.
 */
package com.lanrito.Helper;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a second tap on the same listener that comes moments after the first (a
 * double tap), so a button does not start its screen or request twice.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 600;

    // far enough in the past that the first tap always passes
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        // For example, taps at 1000 ms and 1400 ms are 400 ms apart, so the second is dropped. A
        // dropped tap does not update lastClickTime, so it does not extend the window.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }
}
