/*
 * Wraps a big-blind amount held as a BigDecimal and gives it display text. It offers two kinds of
 * sameness: exact numeric equality for equals and hashCode, and equality after rounding to one
 * decimal for isEquivalentTo. Both accept a null amount.
 */
package com.calnenia.pokerrangesplus.spots;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount in big blinds. Two values are equal when they are numerically equal whatever their
 * scale (2.5 equals 2.50), so they can key a map of chip sizes. A null amount is allowed and
 * shows as "???".
 */
public class BigBlindValue {

    private static final String UNKNOWN_LABEL = "???";

    /**
     * The precision amounts are shown with; isEquivalentTo compares at this precision.
     */
    private static final int DISPLAY_SCALE = 1;

    private final BigDecimal value;

    public BigBlindValue(BigDecimal value) {
        this.value = value;
    }

    /**
     * Returns a new instance on each call, so compare the result with equals or isEquivalentTo,
     * not ==.
     */
    public static BigBlindValue ZERO() {
        return new BigBlindValue(BigDecimal.ZERO);
    }

    /**
     * Rounds HALF_UP to at most the given number of decimals and drops trailing zeros: 2.46 with
     * scale 1 gives "2.5", 20.04 gives "20" and 100 gives "100".
     */
    public String getLabel(int scale) {
        if (value == null) {
            return UNKNOWN_LABEL;
        }
        BigDecimal rounded = value.setScale(scale, RoundingMode.HALF_UP);
        // Catches anything that rounds to zero, such as -0.04 at scale 1, and prints it as plain
        // "0".
        if (rounded.signum() == 0) {
            return "0";
        }
        return rounded.stripTrailingZeros().toPlainString();
    }

    /**
     * True when both amounts show the same at display precision, so a stack of 0.04 BB is
     * equivalent to ZERO although not equal to it. Two null amounts are equivalent.
     */
    public boolean isEquivalentTo(BigBlindValue other) {
        if (other == null) {
            return false;
        }
        if (value == null || other.value == null) {
            // One null and one non-null amount are never equivalent.
            return value == other.value;
        }
        // Rounding both sides first turns 2.46 and 2.54 into 2.5, so they are equivalent; 2.44
        // rounds to 2.4 and is not.
        return value.setScale(DISPLAY_SCALE, RoundingMode.HALF_UP)
                .compareTo(other.value.setScale(DISPLAY_SCALE, RoundingMode.HALF_UP)) == 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a
        // BigBlindValue.
        if (o == null || getClass() != o.getClass()) return false;
        BigBlindValue that = (BigBlindValue) o;
        if (value == null || that.value == null) {
            return value == that.value;
        }
        // compareTo ignores scale, which BigDecimal.equals does not: 2.5 and 2.50 compare as 0.
        return value.compareTo(that.value) == 0;
    }

    @Override
    public int hashCode() {
        // Must agree with equals. stripTrailingZeros turns 2.50 into 2.5, and every zero hashes to
        // 0 whatever its scale.
        return value == null || value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    /**
     * The display text with its unit, e.g. "2.5 BB".
     */
    @Override
    public String toString() {
        return getLabel(DISPLAY_SCALE) + " BB";
    }
}
