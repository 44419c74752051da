/*
 * Holds two cards in the order given, without sorting them, and prints them as one key.
 */
package com.calnenia.pokerrangesplus.cards;

import java.io.Serializable;

/**
 * The two cards a player is dealt, e.g. one combo of a NashHand.
 */
public class HoleCards implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Card card1;
    private final Card card2;

    public HoleCards(Card card1, Card card2) {
        this.card1 = card1;
        this.card2 = card2;
    }

    public Card getCard1() {
        return card1;
    }

    public Card getCard2() {
        return card2;
    }

    /**
     * Both cards' keys, e.g. "AsKs".
     */
    @Override
    public String toString() {
        // String.valueOf makes a null first card print as "null" instead of throwing; the second
        // card joins through string concatenation.
        return String.valueOf(card1) + card2;
    }
}
