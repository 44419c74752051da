/*
 * Read-only seat snapshot filled from the game JSON, which GtoRangeGame lists and indexes by
 * getSeat. The amounts are BigDecimal, so fractional big-blind values keep their exact decimal
 * form.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;

import java.math.BigDecimal;

/**
 * A seat at the moment of the hero's decision: its chips in the pot and the stack behind them in
 * BB, and its last action (null while it has not acted).
 */
public class GtoRangeGameCurrentSeatState {

    private SeatPosition seat;
    private BigDecimal chipsInPotInBigBlinds;
    private BigDecimal stacksizeInBigBlinds;
    /**
     * Also null when the JSON omits it, so callers cannot tell the two cases apart.
     */
    private OptimisedActionType actionType;

    public SeatPosition getSeat() {
        return seat;
    }

    public BigDecimal getChipsInPotInBigBlinds() {
        return chipsInPotInBigBlinds;
    }

    public BigDecimal getStacksizeInBigBlinds() {
        return stacksizeInBigBlinds;
    }

    public OptimisedActionType getActionType() {
        return actionType;
    }
}
