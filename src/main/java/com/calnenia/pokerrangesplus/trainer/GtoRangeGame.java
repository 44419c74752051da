/*
 * Data holder for one trainer hand, filled by JSON deserialisation, since it has setters only for
 * originalJson. The two list getters create and store an empty list when the JSON left one out, so
 * callers may add to the returned lists and thereby change the game. getMapOfCurrentSeatStates
 * turns the seat list into a lookup by seat.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.drills.PreflopActionType;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One dealt training hand as the server sends it: the spot, the hero and its answers, what
 * happened before, every seat's state, the pot and ante, and whether a filter with too few
 * matching spots was answered with a random spot (randomed).
 */
public class GtoRangeGame {

    private HrcMetadata metadata;
    private GtoRangeGameHero hero;
    private PreflopActionType preflopActionType;
    private List<GtoRangeGamePastSequence> pastSequence;
    private List<GtoRangeGameCurrentSeatState> currentSeatStates;
    private BigDecimal potSize;
    private BigDecimal totalAnte;
    private boolean randomed;

    /**
     * The exact JSON this game was read from, kept for sharing; not part of the JSON itself.
     */
    private transient String originalJson;

    public HrcMetadata getMetadata() {
        return metadata;
    }

    /**
     * The same spot metadata as getMetadata.
     */
    public HrcMetadata getHrcMetadata() {
        return metadata;
    }

    public GtoRangeGameHero getHero() {
        return hero;
    }

    public PreflopActionType getPreflopActionType() {
        return preflopActionType;
    }

    /**
     * Never null, in acting order.
     */
    public List<GtoRangeGamePastSequence> getPastSequence() {
        if (pastSequence == null) {
            pastSequence = new ArrayList<>();
        }
        return pastSequence;
    }

    /**
     * Never null; one entry per seat of the table.
     */
    public List<GtoRangeGameCurrentSeatState> getCurrentSeatStates() {
        if (currentSeatStates == null) {
            currentSeatStates = new ArrayList<>();
        }
        return currentSeatStates;
    }

    public Map<SeatPosition, GtoRangeGameCurrentSeatState> getMapOfCurrentSeatStates() {
        // Builds a new map on each call. LinkedHashMap keeps the list's order, a seat listed twice
        // keeps its last state, and edits to the map do not reach the list.
        Map<SeatPosition, GtoRangeGameCurrentSeatState> map = new LinkedHashMap<>();
        for (GtoRangeGameCurrentSeatState state : getCurrentSeatStates()) {
            map.put(state.getSeat(), state);
        }
        return map;
    }

    public BigDecimal getPotSize() {
        // Null when the JSON has no pot size; no default is applied.
        return potSize;
    }

    public BigDecimal getTotalAnte() {
        return totalAnte;
    }

    public boolean isRandomed() {
        return randomed;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * originalJson is transient, so a game rebuilt from JSON holds null here until this is called
     * again.
     */
    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }
}
