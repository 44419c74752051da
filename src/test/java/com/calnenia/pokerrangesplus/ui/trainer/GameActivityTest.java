package com.calnenia.pokerrangesplus.ui.trainer;

import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.drills.downloader.DrillGameCacheItemService;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCreator;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import java.util.Arrays;
import static org.junit.Assert.assertNull;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.server.LeaderboardRoutes;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSession;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSessionService;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.util.LookupTrainingTrackingRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.calnenia.pokerrangesplus.TestSupport.next;
import static com.calnenia.pokerrangesplus.TestSupport.play;
import static com.calnenia.pokerrangesplus.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Counts the pixels that are not fully transparent by visiting every pixel once; a 100 by 50
     * bitmap means 5000 reads.
     */
    static int painted(Bitmap bitmap) {
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                painted += bitmap.getPixel(x, y) == Color.TRANSPARENT ? 0 : 1;
            }
        }
        return painted;
    }

    /**
     * Native graphics give the table view a real bitmap whose pixels can be counted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickstartFromTheHubDealsDrawsScoresSavesSubmitsAndFinishesWithTheSummary() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Goes from home to the trainer hub to quickstart, building each screen from the intent
        // the previous one started.
        home.findViewById(R.id.home_entry_trainer).performClick();
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class, next(home)).setup().get();
        hub.findViewById(R.id.trainer_quickstart).performClick();
        GameActivity game = play(next(hub));

        assertEquals("Quickstart Training", game.getTitle().toString());
        Bitmap table = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.train_me_table_view)).getDrawable()).getBitmap();
        // At least one pixel in fifty must be painted; for a 1080 by 1920 table that means more
        // than 41472.
        assertTrue(painted(table) > table.getWidth() * table.getHeight() / 50);

        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        // Answers with the first button, whatever action it is.
        buttons.getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();

        GtoScore score = new GtoScoreService(game).getLatestScore();
        assertEquals(View.VISIBLE, game.findViewById(R.id.overlay_summary_container).getVisibility());
        assertEquals(score.getResultType().getLabel(), text(game, R.id.overlay_summary_assessment_type_text));
        assertEquals(score.getGtoScoreChangeLabel(), text(game, R.id.hand_result_gto_score));
        // The total is the starting 800 plus this hand's change; compareTo is used so that a
        // difference in BigDecimal scale does not matter.
        assertEquals(0, new BigDecimal(800).add(score.getGtoScoreChange()).compareTo(score.getGtoScoreTotal()));
        List<PlayedSession> sessions = new PlayedSessionService(game).fetchAllPlayedSessions();
        // One hand makes one session with one stored score.
        assertEquals(1, sessions.size());
        assertEquals(1, new PlayedSessionService(game).fetchAllPastGamesForSession(sessions.get(0).getId()).getPlayedSessionGtoScores().size());
        // The result reaches the leaderboard route asynchronously, so the test polls for it by
        // account id and spot key.
        TestSupport.waitFor(() -> LeaderboardRoutes.hasResult(new UsersAccountService(game).getUserAccountId(), score.getSpotKey()));

        game.findViewById(R.id.finish_training_button).performClick();
        // Confirms the finish dialog; idling the main looper then runs the posted work, so the
        // summary activity has been started before next(game).
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FinishedGtoTrainingActivity summary = Robolectric.buildActivity(FinishedGtoTrainingActivity.class, next(game)).setup().get();
        // The summary counts one hand and ends with the total formatted as a GTO change.
        assertTrue(text(summary, R.id.finished_training_details).startsWith("Hands: 1\n"));
        assertTrue(text(summary, R.id.finished_training_details).endsWith("GTOR score: " + PokerRangeFormatter.formatForGtoChange(score.getGtoScoreTotal())));
        // Finishing the training also closes the game screen.
        assertTrue(game.isFinishing());
    }

    @Test
    public void withNoFreeHandsLeftOnlyTheLockedPanelShowsAndLeadsToTheUpgradeScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LookupTrainingTrackingRegistry tracking = new LookupTrainingTrackingRegistry(home);
        // Uses up today's free hands so that the next game opens locked.
        while (tracking.getRemainingToday() > 0) {
            tracking.incrementForToday();
        }
        GameActivity.startWithQuickstart(home);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next(home)).setup().get();

        assertEquals(View.VISIBLE, game.findViewById(R.id.feature_locked_container).getVisibility());
        // A locked game deals no answer buttons at all.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.bottom_trainer_container)).getChildCount());
        game.findViewById(R.id.dialog_upgrade_button_learnmore).performClick();
        // The learn-more button on the locked panel opens the upgrade screen.
        assertEquals(UpgradePropositionActivity.class.getName(), next(game).getComponent().getClassName());
    }

    /** A heads-up hand where raising is the whole strategy: raise scores +2, fold -2. */
    static final String RAISE_OR_FOLD = "{\"metadata\":{\"key\":\"test-hu\",\"gameType\":\"TOURNAMENT_WSOP\",\"tablesize\":2,\"averageStacksize\":10},"
            + "\"hero\":{\"seat\":\"SB\",\"node\":\"0\",\"hand\":\"AA\",\"actions\":["
            + "{\"type\":\"F\",\"frequency\":0,\"ev\":0,\"evLoss\":-1,\"gtoscore\":-2,\"assessmentType\":\"MISTAKE\"},"
            + "{\"type\":\"R\",\"amount\":2,\"frequency\":1,\"ev\":1,\"evLoss\":0,\"gtoscore\":2,\"assessmentType\":\"CORRECT\"}]},"
            + "\"preflopActionType\":\"RFI\",\"currentSeatStates\":[{\"seat\":\"SB\",\"chipsInPotInBigBlinds\":0.5,\"stacksizeInBigBlinds\":9.5},"
            + "{\"seat\":\"BB\",\"chipsInPotInBigBlinds\":1,\"stacksizeInBigBlinds\":9}],\"potSize\":1.5,\"totalAnte\":0}";

    /**
     * Clicks the button whose action label equals label exactly; an unmatched label fails the test
     * with an AssertionError instead of doing nothing.
     */
    static void answer(GameActivity game, String label) {
        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View button = buttons.getChildAt(i);
            if (label.equals(((TextView) button.findViewById(R.id.training_available_action_button_action_label)).getText().toString())) {
                button.findViewById(R.id.training_available_action_button_button).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label + " button");
    }

    static void nextHand(GameActivity game) throws Exception {
        game.findViewById(R.id.next_game_button).performClick();
        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        // A result badge at alpha 0 on the first button tells a freshly dealt hand apart from the
        // answered one still on screen.
        TestSupport.waitFor(() -> buttons.getChildCount() > 0
                && buttons.getChildAt(0).findViewById(R.id.training_available_action_button_result_badge_container).getAlpha() == 0f);
    }

    @Test
    public void threeCorrectAnswersInARowEarnTheStreakBonusAndAddUpInTheSession() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Three copies of the raise-or-fold hand are queued so that every deal is the same spot
        // with known scores.
        new CacheGtoGameService(app).addAll(GameServerCallType.RANDOMS, null, Arrays.asList(RAISE_OR_FOLD, RAISE_OR_FOLD, RAISE_OR_FOLD));
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        GameActivity.startWithQuickstart(hub);
        GameActivity game = play(next(hub));

        answer(game, "Raise");
        nextHand(game);
        answer(game, "Raise");
        // Two correct answers in a row are not yet a streak, so the streak panel stays hidden.
        assertEquals(View.GONE, game.findViewById(R.id.overlay_summary_assessment_streak_container).getVisibility());
        nextHand(game);
        answer(game, "Raise");

        GtoScore third = new GtoScoreService(app).getLatestScore();
        // The third correct answer scores 2 plus a 0.15 streak bonus, which makes 2.15.
        assertEquals(new BigDecimal("2.15"), third.getGtoScoreChange());
        // The total is 800 + 2 + 2 + 2.15 = 806.15.
        assertEquals(new BigDecimal("806.15"), third.getGtoScoreTotal());
        assertEquals("3", text(game, R.id.overlay_summary_assessment_streak_text));
        assertEquals(View.VISIBLE, game.findViewById(R.id.overlay_summary_assessment_streak_container).getVisibility());
        PlayedSession session = new PlayedSessionService(app).fetchAllPlayedSessions().get(0);
        assertEquals(3, session.getCountOfHands());
        assertEquals(3, session.getCountOfCorrects());
        // The session adds up the three changes, 2 + 2 + 2.15 = 6.15, and with all three correct
        // its result type is CORRECT.
        assertEquals(new BigDecimal("6.15"), session.getGtoScoreChangeTotal());
        assertEquals(GtoRangeGameActionChoiceAssessmentType.CORRECT, session.getResultType());
        // Every hand of the session is stored as its own past game.
        assertEquals(3, new PlayedSessionService(app).fetchAllPastGamesForSession(session.getId()).getPlayedSessionGtoScores().size());
    }

    @Test
    public void aReplayedHandIsNotScoredAndOpensHandDetailsSpotInfoAndTheBugReport() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fills the trainer cache if needed so that one dealt hand's JSON can be taken and
        // replayed.
        new GtoRangeGameCreator(app).loadGamesIfRequired(GameServerCallType.RANDOMS, null);
        String json = new CacheGtoGameService(app).fetchNext(GameServerCallType.RANDOMS, null).getSerializedJson();
        GtoRangeGame dealt = JsonHandler.fromJson(json, GtoRangeGame.class);
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        // Starting from game JSON replays that exact hand.
        GameActivity.startWithGameJson(hub, json);
        GameActivity game = play(next(hub));

        ((ViewGroup) game.findViewById(R.id.bottom_trainer_container)).getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.overlay_summary_assessment_container_replay).getVisibility());
        // A replayed answer shows the replay panel and stores no score.
        assertNull(new GtoScoreService(app).getLatestScore());

        game.findViewById(R.id.more_info_button).performClick();
        GameMoreInfoActivity moreInfo = Robolectric.buildActivity(GameMoreInfoActivity.class, next(game)).setup().get();
        assertEquals(dealt.getMetadata().getLabel().toUpperCase(), text(moreInfo, R.id.game_more_info_label));
        // The hand line begins with the hero's seat, the word "with", and the hand label.
        assertTrue(text(moreInfo, R.id.game_more_info_hand).startsWith(dealt.getHero().getSeat() + " with " + dealt.getHero().getHand().getLabel()));
        // The hand details list one row per available hero action.
        assertEquals(dealt.getHero().getActions().size(), ((ViewGroup) moreInfo.findViewById(R.id.game_more_info_actions)).getChildCount());

        // The spot-info menu item opens the metadata screen with the dealt spot's label and
        // description.
        shadowOf(game).clickMenuItem(R.id.poker_range_info);
        GameMetadataActivity spotInfo = Robolectric.buildActivity(GameMetadataActivity.class, next(game)).setup().get();
        assertEquals(dealt.getMetadata().getLabel(), text(spotInfo, R.id.game_metadata_label));
        assertEquals(dealt.getMetadata().getDescription(), text(spotInfo, R.id.list_all_spots_row_spot_description));

        shadowOf(game).clickMenuItem(R.id.action_bug_report);
        // The bug report arrives wrapped in a chooser; the inner intent carries the email.
        Intent email = next(game).getParcelableExtra(Intent.EXTRA_INTENT);
        // The subject names the spot key and node, and the body holds the whole game JSON.
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(dealt.getMetadata().getKey() + " / node " + dealt.getHero().getNode()));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(json));
    }

    @Test
    public void aDrillIsTrainedOfflineFromItsDownloadedHandsUntilNoneAreLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DrillConfiguration drill = new DrillConfiguration();
        drill.setKey("main-day1-rfi");
        drill.setName("Day 1 raise first in");
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        GameActivity.startWithDrills(hub, drill);
        // The same start intent is used twice: once online, and once after the network is gone.
        Intent start = next(hub);
        play(start);
        // Emptying the trainer cache and removing the active network leave the drill's own
        // downloaded hands as the only source.
        new CacheGtoGameService(app).clearAll();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        GameActivity offline = play(start);
        assertEquals("Day 1 raise first in", offline.getTitle().toString());
        answer(offline, "Fold");
        // The offline hand is still scored, under the drill's spot key.
        assertEquals("wsop-main-day1-9max-100bb", new GtoScoreService(app).getLatestScore().getSpotKey());

        new DrillGameCacheItemService(app).deleteAllDownloadedGames();
        // With the drill's downloads gone as well, the game deals no buttons and shows a dialog
        // instead.
        GameActivity empty = Robolectric.buildActivity(GameActivity.class, start).setup().get();
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.bottom_trainer_container)).getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
