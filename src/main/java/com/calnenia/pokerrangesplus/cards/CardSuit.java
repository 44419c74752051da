/*
 * Lists the four suits, each with the one-letter code used in card keys and Android resource ids
 * for its image, its colour and its bright image. valueOfSafely maps a code back to its suit,
 * ignoring case, and random picks one suit.
 */
package com.calnenia.pokerrangesplus.cards;

import com.calnenia.pokerrangesplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum CardSuit {

    SPADE("s", R.raw.suit_spade, R.color.card_suit_color_spade,R.raw.suit_spade_bright),

    CLUB("c", R.raw.suit_club, R.color.card_suit_color_club,R.raw.suit_club_bright),

    DIAMOND("d", R.raw.suit_diamond, R.color.card_suit_color_diamond,R.raw.suit_diamond_bright),

    HEART("h", R.raw.suit_heart, R.color.card_suit_color_heart,R.raw.suit_heart_bright);

    private String evaluatableStringRepresentation;

    private int imageResourceId;

    private int colorResourceId;

    private int imageBrightResourceId;

    /**
     * Copies the values into a new mutable list, shuffles it and takes the first element, so each
     * suit is equally likely on every call.
     */
    public static CardSuit random() {
        List<CardSuit> suits = new ArrayList<>(Arrays.asList(values()));
        Collections.shuffle(suits);
        return suits.get(0);
    }

    /**
     * Returns null instead of throwing for an unknown code. A null argument also gives null,
     * because equalsIgnoreCase returns false for null. Example: "H" matches HEART.
     */
    public static CardSuit valueOfSafely(String evaluatableString) {
        for (CardSuit e : values()) {
            if (e.evaluatableStringRepresentation.equalsIgnoreCase(evaluatableString)) {
                return e;
            }
        }
        return null;
    }

    CardSuit(String evaluatableStringRepresentation, int imageResourceId, int colorResourceId, int imageBrightResourceId) {
        this.evaluatableStringRepresentation = evaluatableStringRepresentation;
        this.imageResourceId = imageResourceId;
        this.colorResourceId = colorResourceId;
        this.imageBrightResourceId=imageBrightResourceId;
    }

    public int getImageBrightResourceId() {
        return imageBrightResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getEvaluatableStringRepresentation() {
        return evaluatableStringRepresentation;
    }

    /**
     * The label is the same one-letter code as the evaluatable representation.
     */
    public String getLabel() {
        return evaluatableStringRepresentation;
    }
}
