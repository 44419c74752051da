/*
 * Serves as a value key made of a seat and a stack classification. Both fields are compared with
 * ==, and hashCode hashes the same two fields, so equal keys always hash alike and the class works
 * as a HashMap key. Null fields are allowed, since both == and Objects.hash accept null.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.metadata.StacksizeClassification;

import java.util.Objects;

/**
 * A seat and stack class pair, equal by value: the key of a filter's stack size box.
 */
public class StacksizeClassificationViewKey {

    private final SeatPosition seatPosition;
    private final StacksizeClassification stacksizeClassification;

    public StacksizeClassificationViewKey(SeatPosition seatPosition, StacksizeClassification stacksizeClassification) {
        this.seatPosition = seatPosition;
        this.stacksizeClassification = stacksizeClassification;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a null check.
        // Subclass instances pass this test.
        if (!(o instanceof StacksizeClassificationViewKey)) {
            return false;
        }
        StacksizeClassificationViewKey other = (StacksizeClassificationViewKey) o;
        // == compares references, so this equality holds only for the same instances of each field
        // type.
        return seatPosition == other.seatPosition && stacksizeClassification == other.stacksizeClassification;
    }

    @Override
    public int hashCode() {
        return Objects.hash(seatPosition, stacksizeClassification);
    }
}
