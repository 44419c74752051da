/*
 * Result of saving or reading a played_games row; it holds only the row's spot key.
 */
package com.calnenia.pokerrangesplus.trainer.performance;

/**
 * A scored hand's game, as stored in played_games: the spot it was played in.
 */
public class GtoPlayedGame {

    private String spotKey;

    public GtoPlayedGame(String spotKey) {
        this.spotKey = spotKey;
    }

    public String getSpotKey() {
        return spotKey;
    }
}
