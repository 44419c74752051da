/*
 * A Robolectric test of how the leaderboard splits results between the week tab and the month tab,
 * reusing the clock, account, submit and page helpers of LeaderboardMainActivityTest. The clock is
 * moved forward through three instants while results are submitted, so each result lands in a
 * known week and month. The screen is then opened at the last instant and each tab's totals, past
 * champions, rank changes and reset time are compared.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.server.LeaderboardRoutes;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.util.Date;

import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.at;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.nickname;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.open;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.page;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.playAsNewAccount;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.submit;
import static com.calnenia.pokerrangesplus.TestSupport.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardPeriodsTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @After
    public void realClock() {
        LeaderboardRoutes.setClock(null);
    }

    /**
     * "Now" is Wednesday 2 July 2031: Monday 30 June is this week but last month, and 25 June is
     * last week and last month.
     */
    @Test
    public void weekAndMonthTabsCountTheirOwnResultsChampionsAndReset() throws Exception {
        // The three rivals score 9, 8 and 7 at the first instant. The user is created there with
        // no hand, so it exists but has no result in that week.
        at("2031-06-25T12:00:00Z");
        String first = playAsNewAccount("9");
        playAsNewAccount("8");
        String third = playAsNewAccount("7");
        String user = playAsNewAccount();
        at("2031-06-30T08:00:00Z");
        // This hand counts for the week tab only, and the next one counts for both tabs. So the
        // week shows 2 hands and +3, and the month shows 1 hand.
        submit(user, "1");
        at("2031-07-02T12:00:00Z");
        submit(user, "2");

        // The screen is opened while the clock is still fixed at the last instant, which is "now"
        // for every period and reset time.
        LeaderboardMainActivity screen = open(null);
        View week = page(screen, "week");
        View month = page(screen, "month");

        assertEquals("2", text(week, R.id.past_games_total_hands));
        assertEquals("1", text(month, R.id.past_games_total_hands));
        assertEquals("+3", text(week, R.id.past_games_gtor_score));
        assertEquals("MONTHLY RANK", ((TextView) ((ViewGroup) month.findViewById(R.id.current_position_score_view)).getChildAt(0)).getText().toString());

        // last week's and last month's top three, in order
        assertEquals(View.VISIBLE, week.findViewById(R.id.leaderboard_current_champions_container).getVisibility());
        assertEquals(nickname(first), text(week, R.id.past_champions_1_name));
        assertEquals(nickname(third), text(month, R.id.past_champions_3_name));
        // The month champion is the first rival with +9, shown with two decimals and the GTOR
        // suffix.
        assertEquals("+9.00 GTOR", text(month, R.id.past_champions_1_elo));

        // the user was 4th last month and is 1st now; the user had no place last week
        View monthRow = ((ViewGroup) month.findViewById(R.id.leaderboard_list)).getChildAt(0);
        assertEquals(View.VISIBLE, monthRow.findViewById(R.id.ic_leaderboard_position_delta_indicator_container).getVisibility());
        View weekRow = ((ViewGroup) week.findViewById(R.id.leaderboard_list)).getChildAt(0);
        // With no place in the previous week, the week row has no earlier position to compare, so
        // its rank-change indicator stays hidden.
        assertEquals(View.GONE, weekRow.findViewById(R.id.ic_leaderboard_position_delta_indicator_container).getVisibility());

        // The week tab resets at the start of the next Monday and the month tab at the start of
        // the next month, both at midnight UTC.
        assertEquals(resetsAt("2031-07-07T00:00:00Z"), text(week, R.id.elo_leaderboard_resets_at_blurb));
        assertEquals(resetsAt("2031-08-01T00:00:00Z"), text(month, R.id.elo_leaderboard_resets_at_blurb));
    }

    private static String resetsAt(String instant) {
        // The expected text is built with the app's own date and time formatters, so the check
        // does not depend on the device's locale or time zone.
        Date date = Date.from(Instant.parse(instant));
        return "resets at " + PokerRangeFormatter.formatForDate(date) + " " + PokerRangeFormatter.formatForTime(date);
    }
}
