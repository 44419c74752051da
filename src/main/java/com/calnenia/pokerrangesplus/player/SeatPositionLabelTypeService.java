/*
 * Holds one fixed seat list for each table size from two to nine, built once in static blocks and
 * indexed by size in a map. Callers get a fresh copy of the matching list, so they can reorder or
 * remove seats without changing the shared tables. The lists set the seat order used for a table,
 * which is not the enum's declaration order.
 */
package com.calnenia.pokerrangesplus.player;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Maps a table size to the seats in play. Each list runs from the earliest seat to BB, and each
 * smaller table drops one early seat: UTG1 at eight seats, MP at seven, then the front seat.
 */
public class SeatPositionLabelTypeService {

    /**
     * Nine-handed order runs UTG, UTG1, MP, LJ, HJ, which differs from SeatPosition's ordinal
     * order, so seat order must come from these lists, not from ordinal().
     */
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_9 = new ArrayList<>();
    static{
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.UTG1);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.MP);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_9.add(SeatPosition.BB);
    }

    /**
     * Eight seats: the nine-seat list without UTG1.
     */
    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_8 = new ArrayList<>();
    static{
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.MP);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_8.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_7 = new ArrayList<>();
    static{
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.UTG);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_7.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_6 = new ArrayList<>();
    static{
        // From six seats down, UTG is gone and the list opens with the latest remaining early
        // seat.
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.LJ);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_6.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_5 = new ArrayList<>();
    static{
        // Five seats: LJ is dropped, leaving HJ as first to act.
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.HJ);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_5.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_4 = new ArrayList<>();
    static{
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.CO);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_4.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_3 = new ArrayList<>();
    static{
        // Three seats keep only the button and blinds.
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.BTN);
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_3.add(SeatPosition.BB);
    }

    private static final List<SeatPosition> TRANSLATED_TO_MODERN_TABLESIZE_2 = new ArrayList<>();
    static{
        // Heads-up keeps only the blinds; SeatPosition.isDealer(2) treats SB as the dealer.
        TRANSLATED_TO_MODERN_TABLESIZE_2.add(SeatPosition.SB);
        TRANSLATED_TO_MODERN_TABLESIZE_2.add(SeatPosition.BB);
    }

    /**
     * Keys are the table sizes 2 through 9. This block must stay below the list declarations:
     * static code runs in textual order, and a list field not yet assigned would be stored here as
     * null.
     */
    private static final Map<Integer, List<SeatPosition>> SEAT_POSITION_TRANSLATION_LOOKUP = new HashMap<>();
    static {
        SEAT_POSITION_TRANSLATION_LOOKUP.put(2, TRANSLATED_TO_MODERN_TABLESIZE_2);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(3, TRANSLATED_TO_MODERN_TABLESIZE_3);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(4, TRANSLATED_TO_MODERN_TABLESIZE_4);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(5, TRANSLATED_TO_MODERN_TABLESIZE_5);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(6, TRANSLATED_TO_MODERN_TABLESIZE_6);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(7, TRANSLATED_TO_MODERN_TABLESIZE_7);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(8, TRANSLATED_TO_MODERN_TABLESIZE_8);
        SEAT_POSITION_TRANSLATION_LOOKUP.put(9, TRANSLATED_TO_MODERN_TABLESIZE_9);
    }

    private Context context;

    public SeatPositionLabelTypeService(Context context) {
        this.context = context;
    }

    /**
     * tableSize must be 2 to 9. Any other size makes get return null, and the LinkedList copy
     * constructor then throws NullPointerException. Example: 6 returns a new list [LJ, HJ, CO,
     * BTN, SB, BB].
     */
    public List<SeatPosition> getSeatsForTablesize(int tableSize) {
        return new LinkedList<>(SEAT_POSITION_TRANSLATION_LOOKUP.get(tableSize));
    }
}
