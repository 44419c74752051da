/*
 * Holds one inclusive range of finishing places filled from JSON; isRange tells a single place
 * apart from a span.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The finishing places a payout applies to, both bounds inclusive: places 4 to 6 are
 * {"lowerInclusive":4,"upperInclusive":6}, first place alone is {"lowerInclusive":1,"upperInclusive":1}.
 */
public class PrizeCategory {

    private int lowerInclusive;
    private int upperInclusive;

    public int getLowerInclusive() {
        return lowerInclusive;
    }

    public int getUpperInclusive() {
        return upperInclusive;
    }

    /**
     * True when more than one place is covered.
     */
    public boolean isRange() {
        // Equal bounds give false, e.g. 1 to 1; inverted bounds such as 6 to 4 also give false.
        return upperInclusive > lowerInclusive;
    }
}
