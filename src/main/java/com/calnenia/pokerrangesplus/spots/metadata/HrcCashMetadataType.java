/*
 * Lists cash game variants, each with a display label; filter query strings use name() in
 * declaration order.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The kind of cash game a spot was solved for.
 */
public enum HrcCashMetadataType {

    ONLINE("Online"),
    HEADS_UP("Heads Up"),
    LIVE("Live"),
    ANTE("Ante");

    private final String label;

    HrcCashMetadataType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
