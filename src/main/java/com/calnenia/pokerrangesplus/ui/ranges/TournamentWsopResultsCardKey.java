/*
 * Serves as a value key made of a WSOP event and stage. Equality uses == on both fields, and
 * hashCode hashes the same two fields, so equal keys always land in the same hash bucket. A key
 * can be built with null parts, and it then equals only keys with the same nulls.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;

import java.util.Objects;

/**
 * An event and stage pair, equal by value: one results card of the WSOP filter.
 */
public class TournamentWsopResultsCardKey {

    private final HrcTournamentWsopEvent event;
    private final HrcTournamentWsopStage stage;

    public TournamentWsopResultsCardKey(HrcTournamentWsopEvent event, HrcTournamentWsopStage stage) {
        this.event = event;
        this.stage = stage;
    }

    public HrcTournamentWsopEvent getEvent() {
        return event;
    }

    public HrcTournamentWsopStage getStage() {
        return stage;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TournamentWsopResultsCardKey)) {
            return false;
        }
        TournamentWsopResultsCardKey other = (TournamentWsopResultsCardKey) o;
        // Reference comparison means two keys are equal only when both hold the identical event
        // and stage instances.
        return event == other.event && stage == other.stage;
    }

    @Override
    public int hashCode() {
        return Objects.hash(event, stage);
    }
}
