package com.calnenia.pokerrangesplus.util;

/**
 * Splits a millisecond duration into whole hours, minutes past the hour and seconds past the
 * minute. Each part is computed once and cached, and later parts reuse the earlier ones. For
 * 3,725,000 ms: hours 1, minutes 62 - 60 = 2, seconds 3725 - 120 - 3600 = 5, and leftover
 * milliseconds are dropped.
 */
public class HourlyDuration {

    private final long durationInMilliseconds;

    /**
     * Null means not yet computed; boxed Longs let zero be a cached result.
     */
    private Long cachedHours;
    private Long cachedMinutesInHour;
    private Long cachedSecondsInMinutes;

    public static HourlyDuration fromMinutes(int minutes) {
        return new HourlyDuration(minutes * 60 * 1000);
    }

    public HourlyDuration(long durationInMilliseconds) {
        this.durationInMilliseconds = durationInMilliseconds;
    }

    public int getHours() {
        if (cachedHours == null) {
            cachedHours = durationInMilliseconds / 1000 / 60 / 60;
        }
        return cachedHours.intValue();
    }

    public int getMinutes() {
        if (cachedMinutesInHour == null) {
            int hours = getHours();
            cachedMinutesInHour = ((durationInMilliseconds / 1000 / 60) - (hours * 60));
        }
        return cachedMinutesInHour.intValue();
    }

    public int getSeconds() {
        if (cachedSecondsInMinutes == null) {
            int hours = getHours();
            int minutes = getMinutes();
            cachedSecondsInMinutes = (durationInMilliseconds / 1000)  - (minutes * 60) - (hours * 60 * 60);
        }
        return cachedSecondsInMinutes.intValue();
    }

}
