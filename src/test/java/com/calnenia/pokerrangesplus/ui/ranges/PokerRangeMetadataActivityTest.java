/*
 * Opens range info the way a user does, from the wizard viewer's menu, and builds
 * PokerRangeMetadataActivity from the intent that menu item starts. Once its spot card has loaded,
 * the test checks the label for the root node, the stage badge on the card and the six payout
 * rows, which start at placement 1.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerRangeMetadataActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void rangeInfoFromTheViewerMenuShowsTheNodeTheSpotCardAndItsPayouts() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        shadowOf(wizard).clickMenuItem(R.id.poker_range_info);
        // The menu click only records the intent, so the info screen is built from it explicitly.
        Intent started = shadowOf(wizard).getNextStartedActivity();
        PokerRangeMetadataActivity info = Robolectric.buildActivity(PokerRangeMetadataActivity.class, started).setup().get();
        ViewGroup card = info.findViewById(R.id.metadata_card_container);
        // The spot card is filled in from the server after setup, so the test waits until exactly
        // one card is present.
        TestSupport.waitFor(() -> card.getChildCount() == 1);

        // Node 0 is the root, where LJ acts, and the label joins the seat label with the node
        // number.
        assertEquals(SeatPosition.LJ.getLabel() + " to act (node 0)", ((TextView) info.findViewById(R.id.metadata_node_label)).getText().toString());
        assertEquals("FINAL TABLE", ((TextView) card.findViewById(R.id.filter_spots_results_card_top_badge_stage_label)).getText().toString());
        ViewGroup payouts = info.findViewById(R.id.payouts_rows_container);
        assertEquals(6, payouts.getChildCount());
        assertEquals("1.", ((TextView) payouts.getChildAt(0).findViewById(R.id.payouts_placement)).getText().toString());
    }
}
