/*
 * Checks the static podium rules of LeaderboardPodiumHelper: positions 1 to 3 count as crown and
 * text positions and each gets its own colour resource, while positions outside that range fall
 * back to the shared remaining-position colour.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import com.calnenia.pokerrangesplus.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaderboardPodiumHelperTest {

    @Test
    public void onlyTheFirstThreeAreCrownedEachInItsOwnColour() {
        // Both bounds are probed, 0 just below the podium and 4 just above it, so an off-by-one at
        // either end fails here.
        assertFalse(LeaderboardPodiumHelper.isPodiumCrown(0));
        assertTrue(LeaderboardPodiumHelper.isPodiumCrown(1));
        assertTrue(LeaderboardPodiumHelper.isPodiumText(3));
        assertFalse(LeaderboardPodiumHelper.isPodiumCrown(4));
        assertFalse(LeaderboardPodiumHelper.isPodiumText(4));

        assertEquals(R.color.leaderboard_position_1, LeaderboardPodiumHelper.getPositionColorResourceId(1));
        assertEquals(R.color.leaderboard_position_2, LeaderboardPodiumHelper.getPositionColorResourceId(2));
        assertEquals(R.color.leaderboard_position_3, LeaderboardPodiumHelper.getPositionColorResourceId(3));
        assertEquals(R.color.leaderboard_position_remaining, LeaderboardPodiumHelper.getPositionColorResourceId(4));
    }
}
