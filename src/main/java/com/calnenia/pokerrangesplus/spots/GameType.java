/*
 * Gives each game family a label, an icon resource and a sort rank.
 */
package com.calnenia.pokerrangesplus.spots;

import com.calnenia.pokerrangesplus.R;

/**
 * The family of game a spot belongs to. The name is the JSON value and is stored in
 * played_games.game_type. SubGameType reads the icons of USER, TOURNAMENT_WSOP and SPIN_AND_GO in
 * its own initialiser, so nothing here may refer to SubGameType.
 */
public enum GameType {

    /**
     * The ranks follow declaration order from 1 to 5, so sorting by them lists MTT first and USER
     * last. The constant names are persisted, so renaming a constant stops stored values from
     * matching.
     */
    MTT("MTT", R.drawable.game_type_mtt, 1),
    CASH("Cash", R.drawable.game_type_cash, 2),
    SPIN_AND_GO("Spin & Go", R.drawable.game_type_spin_and_go, 3),
    TOURNAMENT_WSOP("WSOP", R.drawable.game_type_tournament_wsop, 4),
    USER("User", R.drawable.game_type_user, 5);

    private final String label;
    private final int iconDrawableResourceId;
    /**
     * Lower values are listed first when spots of several game types are sorted together.
     */
    private final int priorityOrder;

    GameType(String label, int iconDrawableResourceId, int priorityOrder) {
        this.label = label;
        this.iconDrawableResourceId = iconDrawableResourceId;
        this.priorityOrder = priorityOrder;
    }

    public String getLabel() {
        return label;
    }

    public int getIconDrawableResourceId() {
        return iconDrawableResourceId;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }
}
