/*
 * Lists the rake levels a cash spot may have, each with a short display label; filter query
 * strings carry the constant name, not the label.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The rake a cash spot was solved with; its short label fits a filter badge.
 */
public enum HrcCashMetadataRake {

    NO_RAKE("No Rake"),
    LOW_RAKE("Low Rake"),
    HIGH_RAKE("High Rake");

    private final String shorterLabel;

    HrcCashMetadataRake(String shorterLabel) {
        this.shorterLabel = shorterLabel;
    }

    public String getShorterLabel() {
        return shorterLabel;
    }
}
