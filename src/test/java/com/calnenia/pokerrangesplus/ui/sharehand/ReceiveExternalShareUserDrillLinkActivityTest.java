package com.calnenia.pokerrangesplus.ui.sharehand;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.drills.FetchAllDrillsService;
import com.calnenia.pokerrangesplus.drills.ShareUserDrillsService;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.drills.DrillGroupsActivity;
import com.calnenia.pokerrangesplus.ui.trainer.TrainerParentActivity;
import com.calnenia.pokerrangesplus.ui.util.GenericFailureMessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReceiveExternalShareUserDrillLinkActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    private static ReceiveExternalShareUserDrillLinkActivity open(String query) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareUserDrillsService.SHARE_LINK + "?" + query));
        return Robolectric.buildActivity(ReceiveExternalShareUserDrillLinkActivity.class, link).setup().get();
    }

    /**
     * The shadow makes the stack started on close land in STARTED, a static list cleared first so
     * that earlier tests leave nothing in it.
     */
    @Test
    @Config(shadows = StackRecordingContextImpl.class)
    public void aDrillLinkCopiesTheDrillAndClosingOpensTheDrillGroups() throws Exception {
        StackRecordingContextImpl.STARTED.clear();
        ReceiveExternalShareUserDrillLinkActivity screen = open("k=coach-six-handed&ownerAccountId=drills-coach");
        // The copy finishes after setup returns, so the test waits for the finished panel before
        // reading the drills.
        TestSupport.waitFor(() -> screen.findViewById(R.id.finished_container).getVisibility() == View.VISIBLE);

        assertEquals("Six-handed pressure", new FetchAllDrillsService(screen).fetchAllDrills().getUserDrills().get(0).getDrillConfiguration().getName());
        screen.findViewById(R.id.close_button).performClick();
        List<String> started = new ArrayList<>();
        for (Intent intent : StackRecordingContextImpl.STARTED) {
            started.add(intent.getComponent().getClassName());
        }
        // The stack must start in this order: home at the bottom, then the trainer hub, then the
        // drill groups on top.
        assertEquals(Arrays.asList(HomeActivity.class.getName(), TrainerParentActivity.class.getName(), DrillGroupsActivity.class.getName()), started);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLinkWithoutItsOwnerOrToAnUnknownDrillFails() throws Exception {
        ReceiveExternalShareUserDrillLinkActivity withoutOwner = open("k=coach-six-handed");
        // No wait is needed here, because the failure dialog is already showing when setup
        // returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GenericFailureMessageDialog);
        dialog.findViewById(R.id.ok_button).performClick();
        assertTrue(withoutOwner.isFinishing());

        open("k=no-such-drill&ownerAccountId=drills-coach");
        // This failure comes only after the server replies, so the wait also requires a dialog
        // other than the first one.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof GenericFailureMessageDialog);
    }
}
