/*
 * Scoreboard row read from the leaderboard JSON and also written as the nickname update body. Its
 * fields have no setters, so only deserialisation or the two-field constructor fills them.
 */
package com.calnenia.pokerrangesplus.trainer.leaderboard;

import java.math.BigDecimal;

/**
 * One player's standing in a leaderboard period, as the server computes it from the submitted
 * results. invertedEvLoss is the sum of the submitted EV losses, so it is zero or negative.
 */
public class LeaderboardScoreboardEntry {

    private String userId;
    private String nickname;
    private long position;
    /**
     * Read this before position, because a missing position also reads as 0.
     */
    private boolean positionPresent;
    private long lastFinalPosition;
    /**
     * The same rule holds for lastFinalPosition.
     */
    private boolean lastPeriodPositionPresent;
    private long handsPlayed;
    private BigDecimal gtorChange;
    /**
     * Null when the server omits it; no zero default is set here.
     */
    private BigDecimal invertedEvLoss;

    /**
     * The body of a nickname update: only the player and the new nickname.
     */
    public LeaderboardScoreboardEntry(String userId, String nickname) {
        // All other fields keep their defaults of 0, false and null.
        this.userId = userId;
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public long getPosition() {
        return position;
    }

    public boolean isPositionPresent() {
        return positionPresent;
    }

    public long getLastFinalPosition() {
        return lastFinalPosition;
    }

    public boolean isLastPeriodPositionPresent() {
        return lastPeriodPositionPresent;
    }

    public long getHandsPlayed() {
        return handsPlayed;
    }

    public BigDecimal getGtorChange() {
        return gtorChange;
    }

    public BigDecimal getInvertedEvLoss() {
        return invertedEvLoss;
    }
}
