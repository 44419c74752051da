/*
 * Read-only record of one earlier action, filled from the game JSON and kept by GtoRangeGame in a
 * list. amount stays null for actions sent without one.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;

import java.math.BigDecimal;

/**
 * One action taken before the hero's decision, e.g. {"seat":"CO","type":"R","amount":2.3}.
 */
public class GtoRangeGamePastSequence {

    private SeatPosition seat;
    private OptimisedActionType type;
    private BigDecimal amount;

    public SeatPosition getSeat() {
        return seat;
    }

    public OptimisedActionType getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }
}
