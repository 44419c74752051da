package com.calnenia.pokerrangesplus.util;

import java.util.Date;

/**
 * Represents whether a heavy discount is enabled or not and if so, the current
 * time at which this current status was queried.
 *
 */
public class HeavyDiscountStatus {

    private final boolean enabled;
    private final Date timeQueried;
    private final long millisRemaining;

    /**
     * Zero millis remaining. timeQueried is still set to the creation time.
     */
    public static HeavyDiscountStatus disabled() {
        return new HeavyDiscountStatus(false, 0L);
    }

    public HeavyDiscountStatus(boolean enabled, long millisRemaining) {
        super();
        this.enabled = enabled;
        // Captured at construction, so it pairs with the millisRemaining passed in here.
        this.timeQueried = new Date();
        this.millisRemaining = millisRemaining;
    }

    /**
     * @return the enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * @return the timeQueried
     */
    public Date getTimeQueried() {
        return timeQueried;
    }

    /**
     * @return the millisRemaining
     */
    public long getMillisRemaining() {
        return millisRemaining;
    }

}
