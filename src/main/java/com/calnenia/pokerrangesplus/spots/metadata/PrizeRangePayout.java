/*
 * Pairs a PrizeCategory with a percentage; both fields stay null when the JSON omits them, since
 * the getters add no defaults.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

import java.math.BigDecimal;

/**
 * One row of a payout table: the places it covers and the share of the prize pool each of them
 * gets, on a 0 to 100 scale.
 */
public class PrizeRangePayout {

    private PrizeCategory prizeCategory;
    private BigDecimal prizePercentageFrom0To100;

    public PrizeCategory getPrizeCategory() {
        return prizeCategory;
    }

    public BigDecimal getPrizePercentageFrom0To100() {
        return prizePercentageFrom0To100;
    }
}
