/*
 * Holds the choices of one tournament filter screen: a table size as a plain int, and mutable sets
 * for stages and events plus a nested per-seat stack size map. The screen edits these in place and
 * reads them back when filtering.
 */
package com.calnenia.pokerrangesplus.spots.filter;

import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;

import java.util.HashSet;
import java.util.Set;

/**
 * What the WSOP spot filter screen has picked: one table size, and stages, events and stack
 * sizes, where an empty choice means any.
 */
public class TournamentWsopSpotFilterCriteria {

    /**
     * Zero until setTablesize is called; no range is checked.
     */
    private int tablesize;
    private final Set<HrcTournamentWsopStage> stages = new HashSet<>();
    private final Set<HrcTournamentWsopEvent> events = new HashSet<>();
    /**
     * Final and created with the object, so its seat map is always present.
     */
    private final SpotStacksizesFilterCriteria stacksizes = new SpotStacksizesFilterCriteria();

    public int getTablesize() {
        return tablesize;
    }

    public void setTablesize(int tablesize) {
        this.tablesize = tablesize;
    }

    /**
     * The live, mutable set.
     */
    public Set<HrcTournamentWsopStage> getStages() {
        return stages;
    }

    /**
     * The live, mutable set.
     */
    public Set<HrcTournamentWsopEvent> getEvents() {
        return events;
    }

    public SpotStacksizesFilterCriteria getStacksizes() {
        return stacksizes;
    }
}
