package com.calnenia.pokerrangesplus.ui.drills;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.drills.ShareUserDrillsService;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.sharehand.ReceiveExternalShareUserDrillLinkActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.trainer.TrainerParentActivity;
import com.calnenia.pokerrangesplus.ui.util.layouts.reports.SimpleChartView;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;
import com.google.android.material.textfield.TextInputEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static com.calnenia.pokerrangesplus.TestSupport.next;
import static com.calnenia.pokerrangesplus.TestSupport.open;
import static com.calnenia.pokerrangesplus.TestSupport.play;
import static com.calnenia.pokerrangesplus.TestSupport.playOneHand;
import static com.calnenia.pokerrangesplus.TestSupport.text;

@RunWith(RobolectricTestRunner.class)
public class DrillScreensTest {

    /**
     * The home activity built in setup is the context for the services and for the screens opened
     * directly from home.
     */
    private HomeActivity home;

    @Before
    public void start() throws Exception {
        StandInServer.startShared();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without a stored account id the later score lookups and the owner id in the share link
        // would have nothing to refer to.
        TestSupport.waitFor(new UsersAccountService(home)::isAccountIdCreated);
    }

    @Test
    public void hubOpensTheServersDrillGroupsAndASubGroupsDrillDealsItsOwnSpots() throws Exception {
        TrainerParentActivity hub = Robolectric.buildActivity(TrainerParentActivity.class).setup().get();
        hub.findViewById(R.id.trainer_drills).performClick();
        // The groups screen fills from the server asynchronously; the container id passed in is
        // the view the helper is given to wait on.
        DrillGroupsActivity groups = open(DrillGroupsActivity.class, next(hub), R.id.drill_types_container);

        ViewGroup featured = groups.findViewById(R.id.choose_game_type_row_container_scroller_container);
        // The featured row is expected to hold two group cards, with "DAY 1 OPENS" first.
        assertEquals(2, featured.getChildCount());
        assertEquals("DAY 1 OPENS", text(featured.getChildAt(0), R.id.choose_game_type_popular_title));
        ViewGroup browseAll = groups.findViewById(R.id.drill_groups_browse_all_container);
        assertEquals("Main Event", text(browseAll.getChildAt(0), R.id.choose_game_type_browse_all_section_header_row_section_title));
        // The second child of the browse-all list is the Main Event section's scroller of
        // sub-group cards, and its second card is the pressure sub-group.
        View pressure = ((ViewGroup) browseAll.getChildAt(1).findViewById(R.id.cell_scroller_container)).getChildAt(1);
        assertEquals("PRESSURE SPOTS", text(pressure, R.id.choose_game_type_row_game_type));

        pressure.findViewById(R.id.card_view).performClick();
        ListAllDrillsActivity drills = open(ListAllDrillsActivity.class, next(groups), R.id.list_all_drills_container);
        assertEquals("Pressure spots", drills.getTitle().toString());
        ViewGroup rows = drills.findViewById(R.id.list_all_drills_container);
        assertEquals(2, rows.getChildCount());
        assertEquals("Near the bubble", text(rows.getChildAt(0), R.id.drill_name));

        rows.getChildAt(0).findViewById(R.id.drill_card_train_button).performClick();
        // The drill's train button starts a game. After one hand the latest score must carry the
        // spot key of this drill, which shows the game dealt the drill's own spots.
        GameActivity game = playOneHand(next(drills));
        assertEquals("Near the bubble", game.getTitle().toString());
        assertEquals("wsop-main-bubble-9max-25bb", new GtoScoreService(game).getLatestScore().getSpotKey());
    }

    @Test
    public void statisticsShowTheTotalsOfTheHandsPlayedOnThatDrill() throws Exception {
        // Opens the pressure sub-group straight from home, skipping the hub and groups screens.
        ListAllDrillsActivity.openForSubGroup(home, "main-pressure", "Pressure");
        ListAllDrillsActivity drills = open(ListAllDrillsActivity.class, next(home), R.id.list_all_drills_container);
        ViewGroup rows = drills.findViewById(R.id.list_all_drills_container);
        rows.getChildAt(1).findViewById(R.id.drill_card_train_button).performClick();
        // The final-table intent is kept so it can start two separate games for the same drill.
        Intent finalTable = next(drills);
        // correct answers score above the minimum whatever hands are dealt
        new SettingsRegistry(home).setGodModeEnabled(true);
        // Two correct hands are played on the final-table drill. The one hand played afterwards on
        // the other drill must not enter this drill's totals, which is why the expected total is
        // 2.
        playCorrectHand(finalTable);
        playCorrectHand(finalTable);
        rows.getChildAt(0).findViewById(R.id.drill_card_train_button).performClick();
        playOneHand(next(drills));

        rows.getChildAt(1).findViewById(R.id.drill_card_statistics_button).performClick();
        // The statistics screen is started only after a server reply, so the test waits until an
        // intent is queued before building it.
        TestSupport.waitFor(() -> shadowOf(drills).peekNextStartedActivity() != null);
        DrillStatisticsActivity statistics = Robolectric.buildActivity(DrillStatisticsActivity.class, next(drills)).setup().get();
        SimpleChartView chart = statistics.findViewById(R.id.gto_score_chart);
        // three points of the running total: two lines drawn
        TestSupport.waitFor(() -> {
            Canvas canvas = new Canvas();
            chart.draw(canvas);
            // The chart draws asynchronously once its data arrives, so the test redraws it onto a
            // new canvas until exactly two lines have been drawn.
            return shadowOf(canvas).getLinePaintHistoryCount() == 2;
        });

        assertEquals("Final table, 6 left", statistics.getTitle().toString());
        assertEquals("2", text(statistics.findViewById(R.id.drills_statistic_container), R.id.total_hands_value));
        // the score circle's arc covers the percentage shown: 3.6 degrees a percent
        Canvas ring = new Canvas();
        statistics.findViewById(R.id.gto_score_circle).draw(ring);
        float percentage = Float.parseFloat(text(statistics, R.id.finished_training_gto_history_circle_value_percentage).replace("%", ""));
        assertTrue(percentage > 0);
        // For example, a shown value of 50% must give an arc sweep of 180 degrees, within 0.2
        // degrees of rounding. Index 1 is the arc compared with the percentage.
        assertEquals(3.6f * percentage, shadowOf(ring).getDrawnArc(1).sweepAngle, 0.2f);
        statistics.findViewById(R.id.start_drill_button).performClick();
        // Starting the drill from the statistics screen passes the final-table call-type id on to
        // the game.
        assertEquals("main-final-table", next(statistics).getStringExtra("GameActivity.GAME_SERVER_CALL_TYPE_ID"));
    }

    @Test
    public void userDrillsAreListedRenamedAndShared() throws Exception {
        // The drill is copied into the user's drills on the server first, so the featured row then
        // leads to the user-drills list.
        new ShareUserDrillsService(home).copyDrill("coach-six-handed", "drills-coach");
        DrillGroupsActivity groups = open(DrillGroupsActivity.class, new Intent(home, DrillGroupsActivity.class), R.id.drill_types_container);
        ViewGroup featured = groups.findViewById(R.id.choose_game_type_row_container_scroller_container);
        featured.getChildAt(0).findViewById(R.id.card_view).performClick();
        ActivityController<ListAllUserDrillsActivity> controller = Robolectric.buildActivity(ListAllUserDrillsActivity.class, next(groups)).setup();
        ListAllUserDrillsActivity list = controller.get();
        ViewGroup cards = list.findViewById(R.id.list_all_user_drills_container);
        // The user's drills load asynchronously; the card count is polled until the single copied
        // drill appears.
        TestSupport.waitFor(() -> cards.getChildCount() == 1);
        assertEquals("Six-handed pressure", text(cards, R.id.title_label));
        assertEquals("20, 30", text(cards, R.id.stacksizes_value));

        // A name of one space is rejected, so after the list reloads the title stays unchanged.
        rename(list, cards, " ");
        // Pausing and resuming makes the list reload its cards, which is how a saved rename
        // becomes visible.
        controller.pause().resume();
        TestSupport.waitFor(() -> cards.getChildCount() == 1);
        assertEquals("Six-handed pressure", text(cards, R.id.title_label));
        rename(list, cards, "Final push");
        controller.pause().resume();
        TestSupport.waitFor(() -> cards.getChildCount() == 1 && text(cards, R.id.title_label).equals("Final push"));

        cards.findViewById(R.id.drill_card_share_button).performClick();
        // The share button starts a chooser, so the message is read from the intent wrapped inside
        // it.
        String message = next(list).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String link = message.substring(message.indexOf(ShareUserDrillsService.SHARE_LINK));
        // The link carries the sharing account's id as its last query parameter.
        assertTrue(link.endsWith("&ownerAccountId=" + new UsersAccountService(home).getUserAccountId()));
        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
        // Resolving the link as a VIEW intent proves the manifest routes it to the link-receiving
        // activity.
        assertEquals(ReceiveExternalShareUserDrillLinkActivity.class.getName(),
                home.getPackageManager().queryIntentActivities(view, 0).get(0).activityInfo.name);
    }

    /** Answers with the action that god mode colours as correct. */
    private static void playCorrectHand(Intent intent) throws InterruptedException {
        // In god mode, button backgrounds are coloured by assessment, so the correct action is the
        // button whose colour matches the CORRECT colour resource.
        GameActivity game = play(intent);
        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        int correct = game.getColor(GtoRangeGameActionChoiceAssessmentType.CORRECT.getColorResourceId());
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((ColorDrawable) buttons.getChildAt(i).getBackground()).getColor() == correct) {
                buttons.getChildAt(i).findViewById(R.id.training_available_action_button_button).performClick();
                return;
            }
        }
        // If no button has the correct colour, the test fails instead of playing an arbitrary
        // action.
        fail("no correct action");
    }

    private static void rename(ListAllUserDrillsActivity list, ViewGroup cards, String newName) throws Exception {
        cards.findViewById(R.id.drill_card_rename_button).performClick();
        EditUserDrillActivity edit = Robolectric.buildActivity(EditUserDrillActivity.class, next(list)).setup().get();
        ((TextInputEditText) edit.findViewById(R.id.name_field_value)).setText(newName);
        edit.findViewById(R.id.save_button).performClick();
        // The edit screen finishes only after the save completes, so waiting for it keeps the list
        // reload from running before the save.
        TestSupport.waitFor(edit::isFinishing);
    }
}
