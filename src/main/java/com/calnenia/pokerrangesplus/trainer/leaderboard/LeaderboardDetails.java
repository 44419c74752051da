/*
 * Immutable pair that LeaderboardProfileService.fetchPlayer builds from two separate fetches, the
 * week first and the month second.
 */
package com.calnenia.pokerrangesplus.trainer.leaderboard;

/**
 * The player's weekly and monthly standings.
 */
public class LeaderboardDetails {

    private final LeaderboardDurationDetails week;
    private final LeaderboardDurationDetails month;

    public LeaderboardDetails(LeaderboardDurationDetails week, LeaderboardDurationDetails month) {
        this.week = week;
        this.month = month;
    }

    public LeaderboardDurationDetails getWeek() {
        return week;
    }

    public LeaderboardDurationDetails getMonth() {
        return month;
    }
}
