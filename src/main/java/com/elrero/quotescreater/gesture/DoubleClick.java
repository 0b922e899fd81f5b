/*
 * Tells single clicks from double clicks by counting taps. DOUBLE_CLICK_INTERVAL ms after each
 * tap, it reports a double when two or more taps were counted and a single when one was, then
 * resets the count.
 */
package com.elrero.quotescreater.gesture;

import android.os.Handler;
import android.view.View;

public class DoubleClick implements View.OnClickListener {
    private long DOUBLE_CLICK_INTERVAL = 200; // 200ms

    private boolean isBusy = false;
    private int clicks;
    private final Handler mHandler = new Handler();

    private final DoubleClickListener doubleClickListener;

    public DoubleClick(DoubleClickListener doubleClickListener, long DOUBLE_CLICK_INTERVAL) {
        this.doubleClickListener = doubleClickListener;
        this.DOUBLE_CLICK_INTERVAL = DOUBLE_CLICK_INTERVAL;
    }

    public DoubleClick(DoubleClickListener doubleClickListener) {
        this(doubleClickListener,200);
    }

    @Override
    public void onClick(final View view) {
        if (!isBusy) {
            isBusy = true;
            clicks++;
            Runnable r = new Runnable() {
                public void run() {
                    if (clicks >= 2) {
                        doubleClickListener.onDoubleClick(view);
                    }
                    if (clicks == 1) {
                        doubleClickListener.onSingleClick(view);
                    }
                    clicks = 0;
                }
            };
            // With the 200 ms default, taps at 0 and 150 ms fire a double at 200 ms; the run at
            // 350 ms sees zero and reports nothing.
            mHandler.postDelayed(r, DOUBLE_CLICK_INTERVAL);
            isBusy = false;
        }
    }
}
