/*
 * Carries the colour, frequency and weight of one slice, all of which may be null and cannot
 * change after construction. The action is the one mutable field, set after construction.
 */
package com.calnenia.pokerrangesplus.ui.views;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;

import java.math.BigDecimal;

/**
 * One coloured slice of a chart cell: how often (0 to 100) the hand takes the action, and the
 * hand's weight in the range (0 to 1).
 */
public class RangeCellPercentageItem {

    /**
     * A null colour makes RangeCellPercentageBackground skip this slice.
     */
    private final Integer colorResourceId;
    private final BigDecimal frequency;
    /**
     * Null is drawn as full height.
     */
    private final BigDecimal weight;
    private OptimisedAction action;

    public RangeCellPercentageItem(Integer colorResourceId, BigDecimal frequency, BigDecimal weight) {
        this.colorResourceId = colorResourceId;
        this.frequency = frequency;
        this.weight = weight;
    }

    public Integer getColorResourceId() {
        return colorResourceId;
    }

    public BigDecimal getFrequency() {
        return frequency;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setAction(OptimisedAction action) {
        this.action = action;
    }
}
