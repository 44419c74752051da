/*
 * Tests PokerWizardRangeActivity, the full range viewer, on the spot from RangesTestSupport.
 * Opening it downloads the spot, stores it through DownloadedOptimisedNodeService, and draws the
 * hand chart, the legend and a row of node cards with the current seat first and the seats still
 * to act after it. Choosing an action, or tapping a later card, moves the current node and counts
 * a lookup in LookupRangeViewerTrackingRegistry. Once today's free lookups are gone, the locked
 * panel appears, links to the upgrade screen and blocks spot training.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerWizardRangeActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    /**
     * Reads the seat label of the node card at a position in the history row; the index is a
     * position in that row, not a node number.
     */
    private static String seatOfCard(PokerWizardRangeActivity wizard, int card) {
        ViewGroup cards = wizard.findViewById(R.id.range_chart_history_container);
        return ((TextView) cards.getChildAt(card).findViewById(R.id.strategy_node_card_seat)).getText().toString();
    }

    @Test
    public void opensBySpotKeyDownloadsTheSpotWithProgressAndDrawsTheChartLegendAndNodeCards() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();

        // The progress line keeps its last text after loading ends, so its format can be checked
        // once the overlay is gone: a size in mb with one decimal, then a node count of 0.
        String progress = ((TextView) wizard.findViewById(R.id.full_screen_loading_download_update)).getText().toString();
        assertTrue(progress, progress.matches("\\d+\\.\\dmb / 0 nodes"));
        assertEquals(View.GONE, wizard.findViewById(R.id.downloading_spot_full_screen_loading_container).getVisibility());
        // The downloaded spot is kept on the device, so the service returns it by key once the
        // viewer has opened.
        assertNotNull(new DownloadedOptimisedNodeService(wizard).getDownloadedOptimisedNode(RangesTestSupport.SPOT));
        assertEquals(1, ((ViewGroup) wizard.findViewById(R.id.extended_header_container)).getChildCount());

        // node 0: LJ folds or goes all-in; AA is in the range and is drawn in the all-in colour
        ViewGroup chart = wizard.findViewById(R.id.range_chart_container);
        View aces = chart.findViewById(R.id.nash_chart_row_1).findViewById(R.id.nash_chart_cell_1);
        assertEquals(NashHand.AA.getLabel(), ((TextView) aces.findViewById(R.id.nash_chart_cell_hand)).getText().toString());
        // The cell's colour is read by drawing its background onto a Canvas and taking the paint
        // of the last rectangle the shadow recorded.
        Canvas acesBackground = new Canvas();
        aces.findViewById(R.id.range_percentage_cell_background).draw(acesBackground);
        assertEquals(wizard.getColor(R.color.training_gto_details_range_selection_bet_0), shadowOf(acesBackground).getLastDrawnRect().paint.getColor());
        ViewGroup legend = wizard.findViewById(R.id.range_chart_legend);
        // The two legend entries match the root's two actions; only the start of the all-in
        // entry's text is checked.
        assertEquals(2, legend.getChildCount());
        assertTrue(((TextView) legend.getChildAt(1).findViewById(R.id.legend_text_1)).getText().toString().startsWith("All-in 10"));

        // current card (LJ) and the fold line ahead: HJ, CO, BTN, SB
        assertEquals(5, ((ViewGroup) wizard.findViewById(R.id.range_chart_history_container)).getChildCount());
        // Card 0 is the current seat and card 4 the last seat ahead of it.
        assertEquals(SeatPosition.LJ.getLabel(), seatOfCard(wizard, 0));
        assertEquals(SeatPosition.SB.getLabel(), seatOfCard(wizard, 4));
    }

    @Test
    public void choosingAnActionMovesToTheNextNodeAndCountsALookup() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        LookupRangeViewerTrackingRegistry lookups = new LookupRangeViewerTrackingRegistry(wizard);

        // Row 0 of the first card is LJ's fold, which leads to node 1.
        TestSupport.tap(RangesTestSupport.actionRows(wizard, 0).getChildAt(0).findViewById(R.id.highlight_row));
        // The lookup is counted once the next node is shown, so the test waits on the count rather
        // than on the views.
        TestSupport.waitFor(() -> lookups.getCompletedToday() == 1);

        // LJ's fold is now a past card, HJ is current with its three actions
        assertEquals(SeatPosition.LJ.getLabel(), seatOfCard(wizard, 0));
        assertEquals(SeatPosition.HJ.getLabel(), seatOfCard(wizard, 1));
        assertEquals(3, RangesTestSupport.actionRows(wizard, 1).getChildCount());
        // The legend now has one entry for each of HJ's three actions, and the locked panel stays
        // hidden because only one lookup has been used.
        assertEquals(3, ((ViewGroup) wizard.findViewById(R.id.range_chart_legend)).getChildCount());
        assertEquals(View.GONE, wizard.findViewById(R.id.feature_locked_container).getVisibility());

        // a future card folds everyone up to it
        TestSupport.tap(((ViewGroup) wizard.findViewById(R.id.range_chart_history_container)).getChildAt(2));
        TestSupport.waitFor(() -> lookups.getCompletedToday() == 2);
        assertEquals(SeatPosition.CO.getLabel(), seatOfCard(wizard, 2));
    }

    @Test
    public void pastTheFreeLookupsTheLockedPanelShowsAndLeadsToTheUpgradeScreen() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        LookupRangeViewerTrackingRegistry lookups = new LookupRangeViewerTrackingRegistry(wizard);
        // With four lookups already recorded, the tap below spends the fifth, and
        // getRemainingToday then reports none left.
        for (int i = 0; i < 4; i++) {
            lookups.incrementForToday();
        }

        TestSupport.tap(RangesTestSupport.actionRows(wizard, 0).getChildAt(0).findViewById(R.id.highlight_row));
        TestSupport.waitFor(() -> wizard.findViewById(R.id.feature_locked_container).getVisibility() == View.VISIBLE);
        assertEquals(0, lookups.getRemainingToday());

        // The learn-more button on the locked panel is what starts UpgradePropositionActivity.
        TestSupport.tap(wizard.findViewById(R.id.dialog_upgrade_button_learnmore));
        Intent upgrade = shadowOf(wizard).getNextStartedActivity();
        assertEquals(UpgradePropositionActivity.class.getName(), upgrade.getComponent().getClassName());
    }

    @Test
    public void onALockedViewerTrainThisSpotStartsNothing() throws Exception {
        // Lookups are used up before the wizard is built, so it opens already locked and the menu
        // tap must start nothing.
        RangesTestSupport.useAllFreeLookups();
        PokerWizardRangeActivity wizard = Robolectric.buildActivity(PokerWizardRangeActivity.class, RangesTestSupport.rangeIntent(PokerWizardRangeActivity.class)).setup().get();
        assertEquals(View.VISIBLE, wizard.findViewById(R.id.feature_locked_container).getVisibility());

        assertTrue(shadowOf(wizard).clickMenuItem(R.id.action_spot_training));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(wizard).getNextStartedActivity());
    }
}
