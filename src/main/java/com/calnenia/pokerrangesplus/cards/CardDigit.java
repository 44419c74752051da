/*
 * Maps each rank to its one-character key and back, and picks a rank uniformly at random.
 */
package com.calnenia.pokerrangesplus.cards;

import java.util.Random;

/**
 * A card's rank, highest first, with the single character used in hand keys ("A", "K", ... "T",
 * "9" ... "2").
 */
public enum CardDigit {

    /**
     * Declaration order is rank order, so a lower ordinal means a higher rank and
     * ACE.compareTo(KING) is negative.
     */
    ACE("A"),
    KING("K"),
    QUEEN("Q"),
    JACK("J"),
    TEN("T"),
    NINE("9"),
    EIGHT("8"),
    SEVEN("7"),
    SIX("6"),
    FIVE("5"),
    FOUR("4"),
    THREE("3"),
    TWO("2");

    /**
     * One generator shared by every call to random.
     */
    private static final Random RANDOM = new Random();

    private final String evaluatableStringRepresentation;

    CardDigit(String evaluatableStringRepresentation) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
    }

    /**
     * Each rank equally likely.
     */
    public static CardDigit random() {
        return values()[RANDOM.nextInt(values().length)];
    }

    /**
     * Case-insensitive like CardSuit, so "t" and "T" both give TEN. Null or unknown input gives
     * null instead of throwing.
     */
    public static CardDigit valueOfSafely(String evaluatableString) {
        for (CardDigit digit : values()) {
            // Only exact single characters match, so "10" matches nothing and gives null.
            if (digit.evaluatableStringRepresentation.equalsIgnoreCase(evaluatableString)) {
                return digit;
            }
        }
        return null;
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }
}
