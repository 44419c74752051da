/*
 * Lists the nine table seats, each tied to a seat color and a summary-row dot drawable. The static
 * block fills a name set once, so isSeatPosition can test a string key without valueOf, which
 * throws on unknown names. isDealer picks the dealer seat from the table size.
 */
package com.calnenia.pokerrangesplus.player;

import com.calnenia.pokerrangesplus.R;

import java.util.HashSet;
import java.util.Set;

public enum SeatPosition {

    /**
     * Constructor arguments are color first, then dot, the reverse of the field order below.
     * Declaration order here is not table order: HJ comes before LJ and MP.
     */
    UTG(R.color.seat_utg, R.drawable.preflop_multiway_summary_row_dot_utg),
    UTG1(R.color.seat_utg1, R.drawable.preflop_multiway_summary_row_dot_utg1),
    HJ(R.color.seat_hj, R.drawable.preflop_multiway_summary_row_dot_hj),
    LJ(R.color.seat_lj, R.drawable.preflop_multiway_summary_row_dot_lj),
    MP(R.color.seat_mp, R.drawable.preflop_multiway_summary_row_dot_mp),
    CO(R.color.seat_co, R.drawable.preflop_multiway_summary_row_dot_co),
    BTN(R.color.seat_btn, R.drawable.preflop_multiway_summary_row_dot_btn),
    SB(R.color.seat_sb, R.drawable.preflop_multiway_summary_row_dot_sb),
    BB(R.color.seat_bb, R.drawable.preflop_multiway_summary_row_dot_bb);

    private int dotResourceId;
    private int colorResourceId;

    private static final Set<String> SEAT_POSITION_NAMES = new HashSet<>();

    static {
        for (SeatPosition seatPosition : SeatPosition.values()) {
            SEAT_POSITION_NAMES.add(seatPosition.name());
        }
    }

    /**
     * Matches names exactly and by case, so "UTG1" is true and "utg1" or "UTG 1" is false.
     */
    public static boolean isSeatPosition(String seatKey) {
        return SEAT_POSITION_NAMES.contains(seatKey);
    }

    private SeatPosition(int colorResourceId, int dotResourceId) {
        this.colorResourceId = colorResourceId;
        this.dotResourceId = dotResourceId;
    }

    public int getDotResourceId() {
        return dotResourceId;
    }

    public int getColorResourceId() {
        return colorResourceId;
    }

    public boolean isDealer(int tableSize) {
        // Heads-up (tableSize 2) the small blind holds the button, so isDealer(2) is true for SB
        // and false for BTN. Every other size, including invalid ones, names BTN.
        return tableSize == 2 ? SB == this : BTN == this;
    }

    /**
     * Returns the constant name as written, for example "UTG1".
     */
    public String getLabel() {
        return this.name();
    }

}
