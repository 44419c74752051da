/*
 * Six chip pile sizes, each naming a raw chip image and how many stacks it shows. drawChips
 * decodes the image and resizes it to the single- or double-stack width based on that count.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import com.calnenia.pokerrangesplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum SeatPositionRelativeChipsInPotSize {
    LEVEL_1(R.raw.chips_sb, 1),
    LEVEL_2(R.raw.chips_bb, 1),
    LEVEL_3(R.raw.chips_big_single_stack, 1),
    LEVEL_4(R.raw.chips_double_stack_max, 2),
    /**
     * LEVEL_5 and ALL_IN share the same image and stack count, so they draw identically.
     */
    LEVEL_5(R.raw.chips_triple_max, 2),
    ALL_IN(R.raw.chips_triple_max, 2);

    private int chipsResourceId;
    private int numberOfStacks;

    /**
     * Returns a new mutable list of every level except ALL_IN, in declaration order.
     */
    public static List<SeatPositionRelativeChipsInPotSize> getAllNormalBets() {
        final List<SeatPositionRelativeChipsInPotSize> list = new ArrayList<>(Arrays.asList(SeatPositionRelativeChipsInPotSize.values()));
        list.remove(SeatPositionRelativeChipsInPotSize.ALL_IN);
        return list;
    }

    SeatPositionRelativeChipsInPotSize(int chipsResourceId, int numberOfStacks) {
        this.chipsResourceId = chipsResourceId;
        this.numberOfStacks = numberOfStacks;
    }

    public int getNumberOfStacks() {
        return numberOfStacks;
    }

    public int getChipsResourceId() {
        return chipsResourceId;
    }
}
