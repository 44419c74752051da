/*
 * Pairs an action with how often a hand plays it; the constructor sets both, and nothing here
 * checks the range of played.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

import java.math.BigDecimal;

/**
 * How often (played, 0 to 100) a hand takes one of its node's actions. JSON:
 * {"action":{...},"played":42.5}.
 */
public class OptimisedActionEvaluation {

    private OptimisedAction action;
    private BigDecimal played;

    public OptimisedActionEvaluation(OptimisedAction action, BigDecimal played) {
        this.action = action;
        this.played = played;
    }

    public OptimisedAction getAction() {
        return action;
    }

    public BigDecimal getPlayed() {
        return played;
    }
}
