/*
 * Maps the icon ids sent by the server to drawable resources. DrillSubGroup.getIconType compares
 * serverIconId against these constants and falls back to DEFAULT when none match.
 */
package com.calnenia.pokerrangesplus.drills;

import com.calnenia.pokerrangesplus.R;

public enum DrillGroupIconType {
    DEFAULT("default", R.drawable.ic_drills),
    ONLINE("online", R.drawable.drill_group_online),
    HEADS_UP("heads_up", R.drawable.drill_group_headsup),
    EV("ev", R.drawable.drill_group_ev),
    BLINDS("blinds", R.drawable.drill_group_blinds),
    TARGET("target", R.drawable.drill_group_target),
    STOPWATCH("stopwatch", R.drawable.drill_group_stopwatch),
    DOTS("dots", R.drawable.drill_group_dots),
    LIVE("live", R.drawable.drill_group_live);


    /**
     * Matched ignoring case, so the server may send "Online" and still get ONLINE.
     */
    private final String serverIconId;

    /**
     * Android drawable resource id that the constant maps the server id to.
     */
    private int iconResourceId;

    DrillGroupIconType(String serverIconId, int iconResourceId) {
        this.serverIconId = serverIconId;
        this.iconResourceId = iconResourceId;
    }

    public String getServerIconId() {
        return serverIconId;
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

}
