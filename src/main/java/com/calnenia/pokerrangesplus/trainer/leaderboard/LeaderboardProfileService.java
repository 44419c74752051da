/*
 * Reads standings with two GETs, one per period, and posts nickname changes; both are keyed by the
 * user account id. fetchPlayer may create the account first, while updateNickname only reads the
 * existing id. Failures the broker reports as checked exceptions are logged and become a null
 * result or a no-op.
 */
package com.calnenia.pokerrangesplus.trainer.leaderboard;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

/**
 * Fetches the player's leaderboard standings and changes the nickname shown on it. The player is
 * the user account; standings are never cached, so a reload always shows the latest results.
 */
public class LeaderboardProfileService {

    /**
     * The {0} marker is swapped by String.replace, not MessageFormat, and the account id is
     * appended after accountId=. Example: directory d and id 42 give
     * trainer/leaderboard/d/player?accountId=42.
     */
    private static final String PLAYER_PATH = "trainer/leaderboard/{0}/player?accountId=";
    private static final String NICKNAME_UPDATE_PATH = "trainer/leaderboard/nickname/update";

    private final PokerRangeServerBroker broker;
    private final UsersAccountService usersAccountService;

    public LeaderboardProfileService(Context context) {
        this.broker = new PokerRangeServerBroker(context);
        this.usersAccountService = new UsersAccountService(context);
    }

    /**
     * Returns the weekly and monthly standings, or null when there is no account or the server
     * cannot be reached.
     */
    public LeaderboardDetails fetchPlayer() {
        // Called here so that a first visit creates the account before the server is asked; a null
        // id ends the lookup without contacting the server.
        String accountId = usersAccountService.createNewUserAccountIfRequired();
        if (accountId == null) {
            return null;
        }
        try {
            // Both periods must succeed: a failure on the month discards the week already fetched,
            // and the whole result becomes null.
            LeaderboardDurationDetails week = fetchDuration(LeaderboardDurationType.WEEK, accountId);
            LeaderboardDurationDetails month = fetchDuration(LeaderboardDurationType.MONTH, accountId);
            return new LeaderboardDetails(week, month);
        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.w("Failed to fetch the leaderboard", e);
            return null;
        }
    }

    private LeaderboardDurationDetails fetchDuration(LeaderboardDurationType durationType, String accountId) throws NoServerContentException {
        String path = PLAYER_PATH.replace("{0}", durationType.getDirectory()) + accountId;
        return JsonHandler.fromJson(broker.fetchSimpleContent(path), LeaderboardDurationDetails.class);
    }

    public void updateNickname(String nickname) {
        String json = JsonHandler.toJson(new LeaderboardScoreboardEntry(usersAccountService.getUserAccountId(), nickname));
        try {
            // The stored entry is only logged; nothing here returns it or updates local state.
            LeaderboardScoreboardEntry stored = broker.postContentWithHttpPostAndReturnValue(NICKNAME_UPDATE_PATH, json, LeaderboardScoreboardEntry.class);
            PokerRangesPlusLogger.i("Updated nickname: " + json + " with response [" + JsonHandler.toJson(stored) + "]");
        } catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Failed to update nickname", e);
        }
    }
}
