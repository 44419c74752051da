/*
 * Lists the tournament stages with display labels. Declaration order is also the order filter
 * query strings use, so reordering the constants changes the query string of saved filters.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The stage of the WSOP event a spot is taken from, earliest first.
 */
public enum HrcTournamentWsopStage {

    DAY_ONE("Day 1"),
    FIFTY_PERCENT_LEFT("50% Left"),
    NEAR_BUBBLE("Near Bubble"),
    POST_BUBBLE("Post Bubble"),
    FINAL_THREE_TABLES("Final 3 Tables"),
    FINAL_TWO_TABLES("Final 2 Tables"),
    FINAL_TABLE("Final Table");

    private final String label;

    HrcTournamentWsopStage(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
