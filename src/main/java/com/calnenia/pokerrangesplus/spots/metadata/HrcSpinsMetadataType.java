/*
 * Lists three-handed and heads-up player counts with display labels; filters send the constant
 * name, not the label.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * How many players are left in a Spin & Go spot.
 */
public enum HrcSpinsMetadataType {

    THREE_HANDED("3-Handed"),
    HEADS_UP("Heads Up");

    private final String label;

    HrcSpinsMetadataType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
