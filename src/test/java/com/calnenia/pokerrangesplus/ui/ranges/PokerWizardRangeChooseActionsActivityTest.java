/*
 * Tests PokerWizardRangeChooseActionsActivity, which lets the user pick actions along a downloaded
 * spot's node path and returns the chosen node as an activity result. Each test opens the wizard
 * first so the spot is downloaded, starts the chooser through one of its static helpers, and
 * builds it from the recorded intent. The first test picks the root's first action and saves. The
 * second opens the chooser with a hand-ending action already selected and checks that it comes
 * back together with the root node.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardNode;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerWizardRangeChooseActionsActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Finds the label container of one action in a card's first actions row. The cell index picks
     * one of the two item ids, so only the first two actions of that row can be reached.
     */
    private static View actionCell(Activity screen, int card, int cell) {
        ViewGroup cards = screen.findViewById(R.id.action_choices_container);
        return cards.getChildAt(card).findViewById(R.id.range_chart_action_choice_card_actions_row_1)
                .findViewById(new int[]{R.id.wizard_range_choose_action_card_actions_row_item_1, R.id.wizard_range_choose_action_card_actions_row_item_2}[cell])
                .findViewById(R.id.action_label_container);
    }

    @Test
    public void choosesAnActionOnADownloadedSpotAndReturnsTheChosenNode() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        PokerWizardRangeChooseActionsActivity.openChooseAction(wizard, RangesTestSupport.SPOT, "0", 7);
        // The helper only starts an activity, so the chooser is built from the recorded intent to
        // receive the same extras.
        Intent started = shadowOf(wizard).getNextStartedActivity();
        PokerWizardRangeChooseActionsActivity screen = Robolectric.buildActivity(PokerWizardRangeChooseActionsActivity.class, started).setup().get();
        ViewGroup cards = screen.findViewById(R.id.action_choices_container);
        // The cards are built after the spot loads, so the test waits until all five are present.
        TestSupport.waitFor(() -> cards.getChildCount() == 5);

        TestSupport.tap(actionCell(screen, 0, 0));
        // A dialog shows while the choice is applied, and waiting for it to close ensures the next
        // card has been updated before it is read.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Card 1 now belongs to HJ, the seat reached after LJ's fold.
        assertEquals(SeatPosition.HJ.getLabel(), ((TextView) cards.getChildAt(1).findViewById(R.id.range_chart_action_choice_card_seat)).getText().toString());

        TestSupport.tap(screen.findViewById(R.id.save_button));
        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // Node 1, the node after the fold, comes back under currentNode; -1 is only the default
        // when the extra is missing.
        assertEquals(1, shadow.getResultIntent().getIntExtra("currentNode", -1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anActionEndingTheHandStaysOnItsNodeAndReturnsIt() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        // The root node is fetched directly to get the exact all-in action object the screen
        // should preselect.
        SpotWizardNode root = new com.calnenia.pokerrangesplus.spots.PokerWizardRangeService(wizard).fetchSpotAndNode(RangesTestSupport.SPOT, 0);
        // Index 1 of the root's two actions is the all-in.
        OptimisedAction allIn = root.getOptimisedNode().getActions().get(1);
        PokerWizardRangeChooseActionsActivity.openChooseGgAction(wizard, RangesTestSupport.SPOT, "0", 7, allIn);
        PokerWizardRangeChooseActionsActivity screen = Robolectric.buildActivity(PokerWizardRangeChooseActionsActivity.class, shadowOf(wizard).getNextStartedActivity()).setup().get();
        ViewGroup cards = screen.findViewById(R.id.action_choices_container);
        TestSupport.waitFor(() -> cards.getChildCount() == 5);

        // The highlight on cell 1 shows that the passed action was preselected on the root card.
        assertEquals(View.VISIBLE, actionCell(screen, 0, 1).findViewById(R.id.action_label_highlight).getVisibility());
        TestSupport.tap(screen.findViewById(R.id.save_button));
        Intent result = shadowOf(screen).getResultIntent();
        // Because the action ends the hand, the result is the root node 0, flagged by gg. The
        // action itself travels as JSON in ggActionJson and is compared with equals after parsing.
        assertEquals(0, result.getIntExtra("currentNode", -1));
        assertTrue(result.getBooleanExtra("gg", false));
        assertEquals(allIn, JsonHandler.fromJson(result.getStringExtra("ggActionJson"), OptimisedAction.class));
    }
}
