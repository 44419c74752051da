/*
 * Follows the spot-training path from the wizard menu. The menu item opens an AlertDialog of
 * options, and the first option starts GameActivity with a server call limited to this spot. The
 * trainer is then built from that intent, and the test waits until it has dealt.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowSpotTrainingOptionsDialogTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void spotTrainingFromTheViewerMenuDealsHandsOfThatSpot() throws Exception {
        PokerWizardRangeActivity wizard = RangesTestSupport.openWizard();
        shadowOf(wizard).clickMenuItem(R.id.action_spot_training);
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds the first one; position 0 is
        // what selects the option.
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);

        Intent training = shadowOf(wizard).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), training.getComponent().getClassName());
        // The call string names the tournament game type and carries only this spot key, so the
        // trainer deals hands from that spot alone.
        assertEquals("gameType=TOURNAMENT_WSOP&spotKeys=" + RangesTestSupport.SPOT, training.getStringExtra("GameActivity.GAME_SERVER_CALL_TYPE_ID"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class, training).setup().get();
        ViewGroup buttons = game.findViewById(R.id.bottom_trainer_container);
        // The trainer adds its buttons once hands arrive from the server, so a non-empty container
        // shows that dealing worked.
        TestSupport.waitFor(() -> buttons.getChildCount() > 0);
    }
}
