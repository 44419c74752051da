/*
 * Holds the event and stage of a tournament spot; HrcMetadata.getLabel uses both and falls back to
 * the spot name when either is null.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The WSOP part of a spot's metadata: which event and which stage of it.
 */
public class HrcTournamentWsopMetadata {

    private HrcTournamentWsopEvent event;
    private HrcTournamentWsopStage stage;

    public HrcTournamentWsopEvent getEvent() {
        return event;
    }

    public HrcTournamentWsopStage getStage() {
        return stage;
    }
}
