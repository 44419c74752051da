/*
 * Read-only period standings, one object per period, filled by JsonHandler.fromJson in
 * LeaderboardProfileService. The player's own entry is held apart from the lists.
 */
package com.calnenia.pokerrangesplus.trainer.leaderboard;

import java.util.List;

/**
 * The standings of one period (week or month) as seen by one player. The lists are never null;
 * currentChampions holds the top of the period before this one.
 */
public class LeaderboardDurationDetails {

    private LeaderboardDurationType durationType;
    private LeaderboardScoreboardEntry user;
    /**
     * Milliseconds since the epoch; subtract System.currentTimeMillis() to get the time left until
     * the reset.
     */
    private long futureResetTimestampInMillisFromEpoch;
    private List<LeaderboardScoreboardEntry> topUsers;
    private List<LeaderboardScoreboardEntry> usersAroundCurrentPlayerOutsideTopUsers;
    private List<LeaderboardScoreboardEntry> currentChampions;

    public LeaderboardDurationType getDurationType() {
        return durationType;
    }

    public LeaderboardScoreboardEntry getUser() {
        return user;
    }

    public long getFutureResetTimestampInMillisFromEpoch() {
        return futureResetTimestampInMillisFromEpoch;
    }

    public List<LeaderboardScoreboardEntry> getTopUsers() {
        return topUsers;
    }

    public List<LeaderboardScoreboardEntry> getUsersAroundCurrentPlayerOutsideTopUsers() {
        return usersAroundCurrentPlayerOutsideTopUsers;
    }

    public List<LeaderboardScoreboardEntry> getCurrentChampions() {
        return currentChampions;
    }
}
