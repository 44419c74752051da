/*
 * Keeps the per-seat stack size choices of a spot filter in one map that callers fill and read
 * through its getter, with no checks of its own.
 */
package com.calnenia.pokerrangesplus.spots.filter;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.metadata.StacksizeClassification;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The stack sizes picked per seat in a spot filter. A seat with an empty set accepts any stack
 * size; the filter screen decides what a seat without an entry means.
 */
public class SpotStacksizesFilterCriteria {

    /**
     * Created once and never replaced, so a map obtained earlier stays current.
     */
    private final Map<SeatPosition, Set<StacksizeClassification>> selectedSeatPositionStacksizeClassifications = new HashMap<>();

    /**
     * The live, mutable map.
     */
    public Map<SeatPosition, Set<StacksizeClassification>> getSelectedSeatPositionStacksizeClassifications() {
        return selectedSeatPositionStacksizeClassifications;
    }
}
