/*
 * Type, frequency and colour resource are fixed when constructed. The matching OptimisedAction is
 * attached afterwards through setAction.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;

import java.math.BigDecimal;

/**
 * One action's share of a chart cell: how often (0 to 100) and in which colour.
 */
public class RangeCellDisplayItemAction {

    private final OptimisedActionType type;
    private final BigDecimal frequency;
    private final Integer colorResourceId;
    /**
     * This is the only mutable field, and it stays null until setAction is called, so readers of
     * getAction must allow for null.
     */
    private OptimisedAction action;

    public RangeCellDisplayItemAction(OptimisedActionType type, BigDecimal frequency, Integer colorResourceId) {
        this.type = type;
        this.frequency = frequency;
        this.colorResourceId = colorResourceId;
    }

    public BigDecimal getFrequency() {
        return frequency;
    }

    public Integer getColorResourceId() {
        return colorResourceId;
    }

    public OptimisedAction getAction() {
        return action;
    }

    public void setAction(OptimisedAction action) {
        this.action = action;
    }
}
