/*
 * Turns numbers, dates and durations into display strings for the poker range screens. Most
 * numeric methods round a BigDecimal with HALF_UP to a fixed scale and drop a trailing .00. Some
 * prefix a plus sign for non-negative values, and formatWithShortenedUnits abbreviates large
 * magnitudes with K, M or B. Date and time text goes through per-thread SimpleDateFormat instances
 * using the default locale and time zone, and durations are split with Joda-Time.
 */
package com.calnenia.pokerrangesplus.util;

import com.calnenia.pokerrangesplus.spots.BigBlindValue;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.Duration;

public class PokerRangeFormatter {

    /**
     * ThreadLocal because SimpleDateFormat is not thread-safe; EEE gives an abbreviated day name
     * such as Mon in English locales.
     */
    private static ThreadLocal<SimpleDateFormat> DAY_OF_THE_WEEK_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEE");
        }
    };

    private static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("d MMM yyyy");
        }
    };

    /**
     * 12-hour clock with an AM/PM marker, for example 03:07 PM.
     */
    private static ThreadLocal<SimpleDateFormat> TIME_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("hh:mm a");
        }
    };

    /**
     * Negative input is clamped to 0 and logged, so a negative timer renders as zero.
     */
    private static long normalizeMilliseconds(long milliseconds) {
        if (milliseconds < 0) {
            PokerRangesPlusLogger.w("Milliseconds [" + milliseconds + "]ms is less than 0 ... normalizing to 0");
            return 0;
        } else {
            return milliseconds;
        }
    }

    public static String formatForFrequency(BigDecimal frequency) {
        // For example, 12.345 becomes 12.35 and 3 becomes 3.00, which the next steps trim to 3;
        // 2.50 keeps its trailing zero.
        String formatted = frequency.setScale(2, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        return endsWithZeros ? formatted.replace(".00", "") : formatted;
    }

    public static String formatForPercentage(BigDecimal frequency) {
        // Rounded to one decimal, so 33.33 gives 33.3 and 50.04 gives 50.0, which the .0 check
        // below trims to 50.
        String formatted = frequency.setScale(1, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        formatted = endsWithZeros ? formatted.replace(".00", "") : formatted;

        boolean endsWithDecimalZero = formatted.endsWith(".0");

        formatted = endsWithDecimalZero ? formatted.replace(".0", "") : formatted;

        return formatted;
    }

    public static String formatForEv(BigDecimal ev) {

        // The sign is judged on the unrounded value, so -0.04 rounds to 0.0 and gets no plus,
        // while 1.25 becomes +1.3.
        String formatted = ev.setScale(1, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        formatted = endsWithZeros ? formatted.replace(".00", "") : formatted;

        // Add in + if it is >= 0
        if (ev.floatValue() >= 0) {
            formatted = "+" + formatted;
        }

        return formatted;

    }

    public static String formatForEvLoss(BigDecimal evChange) {

        // The change is negated so a drop shows as a positive loss: -1.5 gives 1.50 and +2 gives
        // -2.
        BigDecimal inverted = evChange.multiply(new BigDecimal(-1));

        if (inverted.floatValue() == 0) {
            return "0";
        }

        String formatted = inverted.setScale(2, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        return endsWithZeros ? formatted.replace(".00", "") : formatted;

    }

    public static String formatForGtoChange(BigDecimal evChange) {

        return formatForGtoChange(evChange, 2);
    }

    public static String formatForGtoChange(BigDecimal evChange, int scale) {

        // Only a result ending in .00 is trimmed, so at scale 2, 0.5 gives +0.50 and -1 gives -1.
        String formatted = evChange.setScale(scale, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        formatted = endsWithZeros ? formatted.replace(".00", "") : formatted;

        // Add in + if it is >= 0
        if (evChange.floatValue() >= 0) {
            formatted = "+" + formatted;
        }

        return formatted;

    }

    /**
     * Picks precision by magnitude while keeping the sign: under 10 it uses two decimals, under
     * 100 one, and under 10,000 none. Larger values are divided into thousands, millions or
     * billions and suffixed. For example, 12345 gives 12.35K, 250000 gives 250.0K and -1234567
     * gives -1.23M, while values of 10 billion or more fall through to plain two-decimal text.
     */
    public static String formatWithShortenedUnits(BigDecimal score) {

        float originalFloat = score.floatValue();

        float absValue = Math.abs(originalFloat);

        if (absValue < 10) {
            return score.setScale(2, RoundingMode.HALF_UP).toString();
        }

        if (absValue >= 10 && absValue < 100) {
            return score.setScale(1, RoundingMode.HALF_UP).toString();
        }

        if (absValue >= 100 && absValue < 10_000) {
            return score.setScale(0, RoundingMode.HALF_UP).toString();
        }

        if (absValue >= 10_000 && absValue < 100_000) {
            float normalizedSmallScale = originalFloat / 1000;
            return BigDecimal.valueOf(normalizedSmallScale).setScale(2, RoundingMode.HALF_UP).toString() + "K";
        }

        if (absValue >= 100_000 && absValue < 1_000_000) {
            float normalizedSmallScale = originalFloat / 1000;
            return BigDecimal.valueOf(normalizedSmallScale).setScale(1, RoundingMode.HALF_UP).toString() + "K";
        }

        if (absValue >= 1_000_000 && absValue < 10_000_000) {
            float normalizedSmallScale = originalFloat / 1_000_000;
            return BigDecimal.valueOf(normalizedSmallScale).setScale(2, RoundingMode.HALF_UP).toString() + "M";
        }

        if (absValue >= 10_000_000 && absValue < 1_000_000_000) {
            float normalizedSmallScale = originalFloat / 1_000_000;
            return BigDecimal.valueOf(normalizedSmallScale).setScale(1, RoundingMode.HALF_UP).toString() + "M";
        }

        if (absValue >= 1_000_000_000 && absValue < 10_000_000_000L) {
            float normalizedSmallScale = originalFloat / 1_000_000_000;
            return BigDecimal.valueOf(normalizedSmallScale).setScale(2, RoundingMode.HALF_UP).toString() + "B";
        }

        return score.setScale(2, RoundingMode.HALF_UP).toString();
    }

    public static String formatForGtoChangeWithShortenedUnits(BigDecimal evChange) {

        // Add in + if it is >= 0
        String formatted;
        // The plus sign is added here because BigDecimal text only ever carries a minus: 15000
        // gives +15.00K.
        if (evChange.floatValue() >= 0) {
            formatted = "+" + formatWithShortenedUnits(evChange);
        } else {
            formatted = formatWithShortenedUnits(evChange);
        }

        return formatted;
    }

    /**
     * Same rounding as formatForFrequency but without a sign; for example, 7.004 gives 7.
     */
    public static String formatForGtoScore(BigDecimal score) {

        String formatted = score.setScale(2, RoundingMode.HALF_UP).toString();

        boolean endsWithZeros = formatted.endsWith(".00");

        formatted = endsWithZeros ? formatted.replace(".00", "") : formatted;

        return formatted;

    }

    public static String formatForBigBlinds(BigDecimal startingStacksize) {

        // A missing stack size shows as ??? rather than reaching BigBlindValue.
        if (startingStacksize == null) {
            return "???";
        }

        BigBlindValue bigBlindValue = new BigBlindValue(startingStacksize);

        return bigBlindValue.getLabel(1);

    }

    public static String formatForStartingStacksize(BigDecimal startingStacksize) {

        // Same as formatForBigBlinds except that getLabel receives 0, and null is passed straight
        // to BigBlindValue.
        BigBlindValue bigBlindValue = new BigBlindValue(startingStacksize);

        return bigBlindValue.getLabel(0);
    }

    /**
     * Formats the bounty amount.
     */
    public static String formatForBountiesShortened(BigDecimal bounty) {

        String formattedBounty;

        // Below 1000 the value is truncated toward zero, so 999.9 gives $999. From 1000 up it is
        // rounded to whole thousands, so 1500 gives $2k and 12345 gives $12k.
        if (bounty.floatValue() < 1000) {
            formattedBounty = String.valueOf(bounty.intValue());
        } else if (bounty.floatValue() < 10000) {
            formattedBounty = bounty.divide(new BigDecimal(1000), 0, RoundingMode.HALF_UP).toString() + "k";
        } else {
            // 10k or more
            formattedBounty = bounty.divide(new BigDecimal(1000), 0, RoundingMode.HALF_UP).toString() + "k";
        }

        return "$" + formattedBounty;
    }

    public static String formatForTime(Date date) {
        return TIME_FORMATTER.get().format(date);
    }

    public static String formatForDate(Date date) {
        return DATE_FORMATTER.get().format(date);
    }

    public static String formatForDayOfWeek(Date date) {
        return DAY_OF_THE_WEEK_FORMATTER.get().format(date);
    }

    /**
     * Joda standard days are exactly 24 hours, so 90,000,000 ms (25 hours) gives 1.
     */
    public static long convertToDays(long milliseconds) {
        Duration duration = new Duration(milliseconds);

        return duration.getStandardDays();
    }

    public static long convertToHoursInDay(long milliseconds) {
        Duration duration = new Duration(milliseconds);

        org.joda.time.Days days = duration.toStandardDays();

        // Subtracting whole days leaves the hours within the last day: 90,000,000 ms gives 1.
        Duration afterRemovingDays = duration.minus(Duration.standardDays(days.getDays()));

        return afterRemovingDays.getStandardHours();
    }

    public static String formatHoursTimer(long milliseconds) {

        milliseconds = normalizeMilliseconds(milliseconds);

        HourlyDuration duration = new HourlyDuration(milliseconds);

        long seconds = duration.getSeconds();
        long minutes = duration.getMinutes();
        long hours = duration.getHours();

        DecimalFormat decimalFormat = new DecimalFormat("00");

        // Hours are shown unpadded and only when positive; minutes and seconds are always two
        // digits, for example 1:05:09 or 05:09.
        if (hours > 0) {
            return hours + ":" + decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
        } else {
            return decimalFormat.format(minutes) + ":" + decimalFormat.format(seconds);
        }

    }

}
