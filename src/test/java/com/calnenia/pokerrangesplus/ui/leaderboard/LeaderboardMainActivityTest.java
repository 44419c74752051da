/*
 * Robolectric tests of the weekly and monthly leaderboard, together with static helpers that
 * LeaderboardPeriodsTest also uses. The at helper fixes the clock that LeaderboardRoutes uses as
 * "now" to an instant of the test's own, so each test's submissions fall in a period no other test
 * uses, and @After puts the real clock back. playAsNewAccount creates a new account for each call
 * and submits its hands, leaving the last account created as the app's user. open then waits until
 * the week page exists, and page finds a page by its period label.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.LeaderboardRoutes;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.trainer.result.ResultSubmissionService;
import com.calnenia.pokerrangesplus.trainer.result.SubmitResultScoreRequest;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.users.UsersAccountService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static com.calnenia.pokerrangesplus.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardMainActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @After
    public void realClock() {
        // Passing null returns LeaderboardRoutes to the real clock, so a fixed instant never leaks
        // into another test class.
        LeaderboardRoutes.setClock(null);
    }

    /** Puts the server's "now" in a period of the test's own, away from other tests' results. */
    static void at(String instant) {
        LeaderboardRoutes.setClock(Clock.fixed(Instant.parse(instant), ZoneOffset.UTC));
    }

    /** A new account, left as the app's user, submits one hand per GTOR change. */
    static String playAsNewAccount(String... gtorChanges) {
        UsersAccountService accounts = new UsersAccountService(RuntimeEnvironment.getApplication());
        // Clearing the stored id makes createNewUserAccountIfRequired create a new account instead
        // of reusing the current one; the account stays stored as the user.
        accounts.setUserAccountId(null);
        String accountId = accounts.createNewUserAccountIfRequired();
        for (String gtorChange : gtorChanges) {
            submit(accountId, gtorChange);
        }
        return accountId;
    }

    static void submit(String accountId, String gtorChange) {
        // Every hand has the same spot and an EV loss of 0.25, so only the GTOR change tells
        // accounts apart.
        new ResultSubmissionService(RuntimeEnvironment.getApplication())
                .submitScore(new SubmitResultScoreRequest("spot", accountId, new BigDecimal(gtorChange), new BigDecimal("-0.25")));
    }

    static LeaderboardMainActivity open(Intent intent) throws InterruptedException {
        LeaderboardMainActivity screen = Robolectric.buildActivity(LeaderboardMainActivity.class, intent).setup().get();
        // The pages fill from server replies, so the screen is returned only once the week page
        // can be found.
        TestSupport.waitFor(() -> page(screen, "week") != null);
        return screen;
    }

    /** The tab page whose profile box speaks of "this week" or "this month". */
    static View page(LeaderboardMainActivity screen, String period) {
        // Only the pages the pager currently holds as children are searched, and null means the
        // page is not there yet.
        ViewPager pager = screen.findViewById(R.id.leaderboard_view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView periodView = pager.getChildAt(i).findViewById(R.id.past_games_total_hands_period);
            if (periodView != null && periodView.getText().toString().equals("this " + period)) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    static String nickname(String accountId) {
        // Matches the nickname shown for an account with no chosen name, made from the first six
        // characters of its id; the id must have at least six characters.
        return "Player-" + accountId.substring(0, 6);
    }

    @Test
    public void homeEntryOpensTheStandingsOfBothAccountsWithTheUsersRank() throws Exception {
        at("2031-03-12T12:00:00Z");
        // The leader scores 3 + 2.5 = +5.50 over 2 hands. The user, created last, scores +1 over 1
        // hand with 0.25 EV loss and ranks second.
        String leader = playAsNewAccount("3", "2.5");
        String user = playAsNewAccount("1");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_entry_leaderboard).performClick();
        // The leaderboard entry on home starts the screen, and that started intent is what opens
        // it.
        LeaderboardMainActivity screen = open(shadowOf(home).getNextStartedActivity());

        View week = page(screen, "week");
        ViewGroup rows = week.findViewById(R.id.leaderboard_list);
        assertEquals(2, rows.getChildCount());
        assertEquals("1", text(rows.getChildAt(0), R.id.elo_leaderboard_row_position));
        assertEquals(nickname(leader), text(rows.getChildAt(0), R.id.elo_leaderboard_row_name));
        assertEquals("+5.50", text(rows.getChildAt(0), R.id.elo_leaderboard_row_elo));
        assertEquals("2", text(rows.getChildAt(0), R.id.elo_leaderboard_row_hands));
        assertEquals(nickname(user), text(rows.getChildAt(1), R.id.elo_leaderboard_row_name));
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.elo_leaderboard_row_crown).getVisibility());

        ViewGroup rank = week.findViewById(R.id.current_position_score_view);
        assertEquals("WEEKLY RANK", ((TextView) rank.getChildAt(0)).getText().toString());
        assertEquals("#2", ((TextView) rank.getChildAt(1)).getText().toString());
        assertEquals(nickname(user), text(week, R.id.leaderboard_profile_name));
        assertEquals("+1", text(week, R.id.past_games_gtor_score));
        assertEquals("0.25", text(week, R.id.past_games_ev_loss));
        // No results exist in the previous period, so the box of past champions stays hidden.
        assertEquals(View.GONE, week.findViewById(R.id.leaderboard_current_champions_container).getVisibility());
    }

    @Test
    public void aPlayerOutsideTheTopSeesTheTopTenThenTheNeighbours() throws Exception {
        at("2031-09-10T12:00:00Z");
        for (int rival = 1; rival <= 11; rival++) {
            // The rivals score 99 down to 89. The account with -9 is created next and the user
            // with -4 last, so the order is: ten rivals, the 89 rival 11th, the user 12th, and -9
            // 13th.
            playAsNewAccount(String.valueOf(100 - rival));
        }
        playAsNewAccount("-9");
        String user = playAsNewAccount("-4");

        // A null intent builds the screen as a plain launch.
        View week = page(open(null), "week");

        // The main list is capped at the top ten even though thirteen accounts have results.
        assertEquals(10, ((ViewGroup) week.findViewById(R.id.leaderboard_list)).getChildCount());
        ViewGroup around = week.findViewById(R.id.leaderboard_users_outside_top_users_list);
        // positions 11 to 13 (the user is 12th), then the "…" row
        assertEquals(4, around.getChildCount());
        assertEquals("11", text(around.getChildAt(0), R.id.elo_leaderboard_row_position));
        assertEquals(nickname(user), text(around.getChildAt(1), R.id.elo_leaderboard_row_name));
        assertEquals("13", text(around.getChildAt(2), R.id.elo_leaderboard_row_position));
        assertEquals(View.GONE, around.getChildAt(1).findViewById(R.id.elo_leaderboard_row_crown).getVisibility());
    }
}
