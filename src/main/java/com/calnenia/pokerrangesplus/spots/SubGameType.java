/*
 * Pairs each sub game type with a short display label and a drawable icon resource id, both read
 * back through getters.
 */
package com.calnenia.pokerrangesplus.spots;

import com.calnenia.pokerrangesplus.R;

public enum SubGameType
{
    CASH_ONLINE("ONLINE", R.drawable.cash_online),
    CASH_HEADS_UP("HEADS UP", R.drawable.cash_headsup),
    CASH_LIVE("LIVE", R.drawable.cash_live),
    CASH_ANTE("ANTE", R.drawable.cash_ante),
    MTT_CHIP_EV("CHIP EV", R.drawable.mtt_chipev),
    MTT_ICM("ICM", R.drawable.mtt_icm),
    MTT_PKO("PKO", R.drawable.mtt_pko),
    /**
     * This and the next two constants take their icon from the GameType constant of the same name,
     * so changing that icon changes theirs too.
     */
    USER("USER", GameType.USER.getIconDrawableResourceId()),
    TOURNAMENT_WSOP("WSOP", GameType.TOURNAMENT_WSOP.getIconDrawableResourceId()),
    SPIN_AND_GO("Spins", GameType.SPIN_AND_GO.getIconDrawableResourceId());

    private String label;
    private int iconDrawableResourceId;

    private SubGameType(String label, int iconDrawableResourceId) {
        this.label = label;
        this.iconDrawableResourceId = iconDrawableResourceId;
    }

    public int getIconDrawableResourceId() {
        return iconDrawableResourceId;
    }

    public String getLabel() {
        return label;
    }
}
