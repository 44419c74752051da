/*
 * Lists the preflop situations, each with a readable label. The JSON and the database hold the
 * constant names, so renaming a constant stops stored values from matching.
 */
package com.calnenia.pokerrangesplus.drills;

/**
 * The preflop situation the hero faces in a spot. The name is the JSON value and is stored in
 * played_games_preflop_action.type.
 */
public enum PreflopActionType {

    RFI("Raise First In"),
    VS_LIMP("Vs Limp"),
    VS_RFI("Vs Raise"),
    VS_3BET("Vs 3-Bet"),
    VS_4BET("Vs 4-Bet"),
    VS_SQUEEZE("Vs Squeeze"),
    VS_ALL_IN("Vs All-in");

    private final String label;

    PreflopActionType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
