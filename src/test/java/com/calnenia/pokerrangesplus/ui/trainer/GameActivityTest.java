package com.calnenia.pokerrangesplus.ui.trainer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.server.TrainerRoutes;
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

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    static Intent next(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static GameActivity play(Intent intent) throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        TestSupport.waitFor(() -> buttons.getChildCount() > 0);
        return game;
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int painted(Bitmap bitmap) {
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                painted += bitmap.getPixel(x, y) == 0 ? 0 : 1;
            }
        }
        return painted;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void quickstartFromTheHubDealsDrawsScoresSavesSubmitsAndFinishesWithTheSummary() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_entry_trainer).performClick();
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class, next(home)).setup().get();
        hub.findViewById(R.id.trainer_quickstart).performClick();
        GameActivity game = play(next(hub));

        assertEquals("Quickstart Training", game.getTitle().toString());
        Bitmap table = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.train_me_table_view)).getDrawable()).getBitmap();
        assertTrue(painted(table) > table.getWidth() * table.getHeight() / 50);

        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        buttons.getChildAt(0).findViewById(R.id.training_available_action_button_button).performClick();

        GtoScore score = new GtoScoreService(game).getLatestScore();
        assertEquals(View.VISIBLE, game.findViewById(R.id.overlay_summary_container).getVisibility());
        assertEquals(score.getResultType().getLabel(), text(game, R.id.overlay_summary_assessment_type_text));
        assertEquals(score.getGtoScoreChangeLabel(), text(game, R.id.hand_result_gto_score));
        assertEquals(0, new BigDecimal(800).add(score.getGtoScoreChange()).compareTo(score.getGtoScoreTotal()));
        List<PlayedSession> sessions = new PlayedSessionService(game).fetchAllPlayedSessions();
        assertEquals(1, sessions.size());
        assertEquals(1, new PlayedSessionService(game).fetchAllPastGamesForSession(sessions.get(0).getId()).getPlayedSessionGtoScores().size());
        TestSupport.waitFor(() -> TrainerRoutes.SUBMITTED_RESULTS.stream().anyMatch(body -> body.contains(score.getSpotKey())));

        game.findViewById(R.id.finish_training_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FinishedGtoTrainingActivity summary = Robolectric.buildActivity(FinishedGtoTrainingActivity.class, next(game)).setup().get();
        assertTrue(text(summary, R.id.finished_training_details).startsWith("Hands: 1\n"));
        assertTrue(text(summary, R.id.finished_training_details).endsWith("GTOR score: " + PokerRangeFormatter.formatForGtoChange(score.getGtoScoreTotal())));
        assertTrue(game.isFinishing());
    }

    @Test
    public void withNoFreeHandsLeftOnlyTheLockedPanelShowsAndLeadsToTheUpgradeScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        LookupTrainingTrackingRegistry tracking = new LookupTrainingTrackingRegistry(home);
        while (tracking.getRemainingToday() > 0) {
            tracking.incrementForToday();
        }
        GameActivity.startWithQuickstart(home);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next(home)).setup().get();

        assertEquals(View.VISIBLE, game.findViewById(R.id.feature_locked_container).getVisibility());
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.bottom_trainer_container)).getChildCount());
        game.findViewById(R.id.dialog_upgrade_button_learnmore).performClick();
        assertEquals(UpgradePropositionActivity.class.getName(), next(game).getComponent().getClassName());
    }
}
