/*
 * Maps a leaderboard position to its podium styling: positions 1 to 3 get their own color, crown
 * and highlighted text, and every other position gets the shared remaining color.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import com.calnenia.pokerrangesplus.R;

public class LeaderboardPodiumHelper {
    public static int getPositionColorResourceId(final long positionNumber) {
        if (positionNumber == 1) {
            return R.color.leaderboard_position_1;
        }

        if (positionNumber == 2) {
            return R.color.leaderboard_position_2;
        }

        if (positionNumber == 3) {
            return R.color.leaderboard_position_3;
        }

        return R.color.leaderboard_position_remaining;
    }

    /**
     * Must match isPodiumText, because row rendering reads the podium color only when this is
     * true.
     */
    public static boolean isPodiumCrown(final long positionNumber) {
        return positionNumber >= 1 && positionNumber <= 3;
    }

    public static boolean isPodiumText(final long positionNumber) {
        return positionNumber >= 1 && positionNumber <= 3;
    }
}
