/*
 * Drives a countdown on the main looper. startWithTimer cancels any pending tick, stores the view
 * and runs a tick at once; each tick then posts itself again one second later while time remains.
 * The remaining time is worked out from the wall clock on every tick rather than counted down, so
 * delayed ticks do not drift.
 */
package com.calnenia.pokerrangesplus.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.util.HeavyDiscountStatus;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.TimeUtil;

/**
 * Counts the heavy discount's remaining time down in a TextView, once a second, until it reaches
 * zero or stopSafely is called.
 */
public class UpdateHeavyDiscountTimer {

    /**
     * Bound to the main looper so that ticks update the TextView on the UI thread, whichever
     * thread created the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HeavyDiscountStatus heavyDiscountStatus;
    private TextView timerView;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long remaining = getMillisRemaining();
            timerView.setText(PokerRangeFormatter.formatHoursTimer(remaining));
            // The last tick shows zero and posts nothing more.
            if (remaining > 0) {
                handler.postDelayed(this, TimeUtil.ONE_SECOND);
            }
        }
    };

    public UpdateHeavyDiscountTimer(Context context, HeavyDiscountStatus heavyDiscountStatus) {
        this.heavyDiscountStatus = heavyDiscountStatus;
    }

    /**
     * The time left when the status was queried, less the time since.
     */
    private long getMillisRemaining() {
        // E.g. 60000 ms remaining when the status was queried and 15000 ms elapsed gives 45000;
        // once the clock passes the end the result is 0, never negative.
        long elapsed = System.currentTimeMillis() - heavyDiscountStatus.getTimeQueried().getTime();
        return Math.max(0, heavyDiscountStatus.getMillisRemaining() - elapsed);
    }

    public void startWithTimer(TextView timerView) {
        // Cancelling first means a restart never leaves two tick chains running.
        stopSafely();
        this.timerView = timerView;
        tick.run();
    }

    public void stopSafely() {
        handler.removeCallbacks(tick);
    }
}
