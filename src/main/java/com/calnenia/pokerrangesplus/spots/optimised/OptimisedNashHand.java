/*
 * Holds one hand's strategy at a node. The constructor sets hand and weight, and the evaluations
 * list is created lazily, so callers append each action's frequency after construction.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

import com.calnenia.pokerrangesplus.player.NashHand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The strategy for one starting hand at a node: how much of the hand is still in the range
 * (weight, 0 to 1) and how often each action is played with it. JSON:
 * {"hand":"AKs","weight":1,"evaluations":[...]}.
 */
public class OptimisedNashHand {

    private NashHand hand;
    private BigDecimal weight;
    private List<OptimisedActionEvaluation> evaluations;

    /**
     * Evaluations are not taken here; they start null and are created on the first getEvaluations
     * call.
     */
    public OptimisedNashHand(NashHand hand, BigDecimal weight) {
        this.hand = hand;
        this.weight = weight;
    }

    public NashHand getHand() {
        return hand;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    /**
     * Never null and mutable.
     */
    public List<OptimisedActionEvaluation> getEvaluations() {
        if (evaluations == null) {
            evaluations = new ArrayList<>();
        }
        return evaluations;
    }
}
