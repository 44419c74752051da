/*
 * Lists the tournament events with display labels; getLabel supplies the first words of
 * HrcMetadata.getLabel.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The WSOP event a tournament spot comes from.
 */
public enum HrcTournamentWsopEvent {

    MAIN("Main Event"),
    MINI("Mini Main");

    private final String label;

    HrcTournamentWsopEvent(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
