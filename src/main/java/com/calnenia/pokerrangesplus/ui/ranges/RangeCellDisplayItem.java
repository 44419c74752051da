/*
 * Holds one hand and its weight, both fixed at construction. The per-action list starts empty and
 * is returned directly, so callers fill it through the getter and those additions change this
 * item.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.player.NashHand;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One chart cell: a hand, its weight in the range and how often it takes each action.
 */
public class RangeCellDisplayItem {

    private final NashHand hand;
    private final BigDecimal weight;
    private final List<RangeCellDisplayItemAction> rangeCellDisplayItemActions = new ArrayList<>();

    public RangeCellDisplayItem(NashHand hand, BigDecimal weight) {
        this.hand = hand;
        this.weight = weight;
    }

    public NashHand getHand() {
        return hand;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public List<RangeCellDisplayItemAction> getRangeCellDisplayItemActions() {
        return rangeCellDisplayItemActions;
    }
}
