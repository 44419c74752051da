/*
 * Covers PokerRangeActivity, the simplified range viewer, opened on the spot from
 * RangesTestSupport. The first test waits for the root node's action buttons and taps Fold. It
 * then checks that the history holds the folded seat plus the next live seat, and that one lookup
 * was counted for today. The second test uses up the free lookups before opening the viewer. It
 * checks that the locked panel shows and that the spot-training menu item starts neither a dialog
 * nor an activity.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PokerRangeActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void simplifiedViewerDrawsTheRootAndAnActionButtonLeadsToTheNextSeat() throws Exception {
        PokerRangeActivity viewer = Robolectric.buildActivity(PokerRangeActivity.class, RangesTestSupport.rangeIntent(PokerRangeActivity.class)).setup().get();
        ViewGroup buttons = viewer.findViewById(R.id.range_chart_action_buttons_container);
        // The buttons are built only after the spot loads from the server, so the test waits for
        // them.
        TestSupport.waitFor(() -> buttons.getChildCount() > 0);

        ViewGroup choices = (ViewGroup) buttons.getChildAt(0);
        // The root node offers two choices, with Fold first.
        assertEquals(2, choices.getChildCount());
        assertEquals("Fold", ((TextView) choices.getChildAt(0).findViewById(R.id.range_chart_action_choices_button_action_label)).getText().toString());

        TestSupport.tap(choices.getChildAt(0));

        // history: LJ folded, then the live HJ seat; HJ has three actions
        ViewGroup history = viewer.findViewById(R.id.range_chart_history_container);
        assertEquals(2, history.getChildCount());
        assertEquals("Fold", ((TextView) history.getChildAt(0).findViewById(R.id.action_type_label)).getText().toString());
        assertEquals(SeatPosition.HJ.getLabel(), ((TextView) history.getChildAt(1).findViewById(R.id.seat_name_label)).getText().toString());
        assertEquals(3, ((ViewGroup) buttons.getChildAt(0)).getChildCount());
        // A single action taken means a single lookup counted for today.
        assertEquals(1, new LookupRangeViewerTrackingRegistry(viewer).getCompletedToday());
    }

    @Test
    public void onALockedViewerTrainThisSpotStartsNothing() {
        // This must run before the activity is built, since the locked panel is already visible
        // right after setup with no wait.
        RangesTestSupport.useAllFreeLookups();
        PokerRangeActivity viewer = Robolectric.buildActivity(PokerRangeActivity.class, RangesTestSupport.rangeIntent(PokerRangeActivity.class)).setup().get();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.feature_locked_container).getVisibility());

        // The menu item is still reported as handled, but on a locked viewer it neither shows a
        // dialog nor starts an activity.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_spot_training));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}
