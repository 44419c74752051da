/*
 * Represents a playing card as a digit and a suit, either of which may be null while the card is
 * being filled in. from reads the first character of a text as the digit and the second as the
 * suit. toKey builds the same text back from whichever parts are set. equals and hashCode compare
 * both parts.
 */
package com.calnenia.pokerrangesplus.cards;

import java.io.Serializable;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;

public class Card implements Serializable {

    private static final long serialVersionUID = 4027140057213200090L;

    /**
     * Blank or one-character input gives an empty card rather than null. Characters after the
     * second are ignored, and an unknown suit character leaves the suit null.
     */
    public static Card from(String representation) {
        if (StringUtils.isBlank(representation)) {
            return new Card(null,null);
        }
        if (representation.length() < 2) {
            return new Card(null, null);
        }
        String digit = String.valueOf(representation.charAt(0));
        String suit = String.valueOf(representation.charAt(1));
        return new Card(CardDigit.valueOfSafely(digit), CardSuit.valueOfSafely(suit));
    }

    private CardDigit digit;

    private CardSuit suit;

    /**
     * Leaves both parts null, so the new card reports isEmpty as true.
     */
    public Card() {

    }

    public Card(CardDigit digit, CardSuit suit) {
        this.digit = digit;
        this.suit = suit;
    }

    public static Card random(){
        return new Card(CardDigit.random(),CardSuit.random());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Card card = (Card) o;
        return digit == card.digit &&
                suit == card.suit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(digit, suit);
    }

    public boolean isComplete() {
        return digit != null && suit != null;
    }

    public boolean isEmpty() {
        return digit == null && suit == null;
    }

    public void setDigit(CardDigit digit) {
        this.digit = digit;
    }

    public void setSuit(CardSuit suit) {
        this.suit = suit;
    }

    public CardDigit getDigit() {
        return digit;
    }

    public CardSuit getSuit() {
        return suit;
    }

    public boolean isNotComplete() {
        return !isComplete();
    }

    /**
     * Appends only the parts that are set, so an empty card gives "" and a card holding only HEART
     * gives "h".
     */
    public String toKey() {
        String out = "";
        if (digit != null) {
            out += digit.getEvaluatableStringRepresentation();
        }
        if (suit != null) {
            out += suit.getEvaluatableStringRepresentation();
        }
        return out;
    }

    @Override
    public String toString() {
        return toKey();
    }
}
