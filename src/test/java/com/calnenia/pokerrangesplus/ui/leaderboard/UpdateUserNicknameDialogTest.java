/*
 * Drives the nickname dialog from the leaderboard screen. A click on the week page's profile
 * background opens UpdateUserNicknameDialog, and a blank entry is rejected in place. A valid entry
 * closes the dialog, and once the leaderboard reloads the new name shows on both the month and
 * week pages.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.open;
import static com.calnenia.pokerrangesplus.ui.leaderboard.LeaderboardMainActivityTest.page;
import static com.calnenia.pokerrangesplus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserNicknameDialogTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test so the leaderboard opened in the test has the shared server to
        // load its pages from.
        StandInServer.startShared();
    }

    @Test
    public void blankNicknameIsRefusedAndANewOneIsShownAfterTheReload() throws Exception {
        LeaderboardMainActivity screen = open(null);
        page(screen, "week").findViewById(R.id.leaderboard_profile_background).performClick();
        UpdateUserNicknameDialog dialog = (UpdateUserNicknameDialog) ShadowDialog.getLatestDialog();
        TextInputEditText field = dialog.findViewById(R.id.name_field_value);

        // Whitespace alone counts as blank, so the error is set on the layout and the dialog stays
        // open.
        field.setText("   ");
        dialog.findViewById(R.id.update_nickname).performClick();
        assertEquals("Please enter a nickname.", ((TextInputLayout) dialog.findViewById(R.id.name_field_layout)).getError().toString());
        assertTrue(dialog.isShowing());

        field.setText("River Rat");
        dialog.findViewById(R.id.update_nickname).performClick();
        // Saving is asynchronous, so the test polls until the dialog is gone and the month page
        // shows the new name. The page can be null while the reload is in progress, which is why
        // it is checked before its text is read.
        TestSupport.waitFor(() -> !dialog.isShowing() && page(screen, "month") != null
                && text(page(screen, "month"), R.id.leaderboard_profile_name).equals("River Rat"));
        // The week page is read only after the wait, because the same reload rebuilds it as well.
        assertEquals("River Rat", text(page(screen, "week"), R.id.leaderboard_profile_name));
    }
}
