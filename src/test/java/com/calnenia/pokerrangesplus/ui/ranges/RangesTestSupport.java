/*
 * Shared helpers for the range-screen tests. They all point at one spot key, build intents
 * carrying the extras the viewers read, use up today's lookups, open the wizard, and reach into
 * its node cards.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the range screens on the server's final-table spot.
 */
class RangesTestSupport {

    /** 6 seats; node 0: LJ folds (to node 1, HJ) or goes all-in. */
    static final String SPOT = "wsop-main-ft-6max-20bb";

    /**
     * Both extras use keys prefixed PokerRangeActivity even when the target is the wizard, so one
     * intent shape serves every viewer class passed in.
     */
    static Intent rangeIntent(Class<? extends Activity> viewer) {
        return new Intent(RuntimeEnvironment.getApplication(), viewer)
                .putExtra("PokerRangeActivity.BUNDLE_KEY_ID", SPOT)
                .putExtra("PokerRangeActivity.BUNDLE_SCREEN_TITLE_ID", "WSOP");
    }

    /** Uses up today's free lookups. */
    static void useAllFreeLookups() {
        LookupRangeViewerTrackingRegistry lookups = new LookupRangeViewerTrackingRegistry(RuntimeEnvironment.getApplication());
        // Five increments leave none remaining, as the wizard tests show, so any viewer opened
        // afterwards starts locked.
        for (int i = 0; i < 5; i++) {
            lookups.incrementForToday();
        }
    }

    /** The wizard viewer once its chart is drawn. */
    static PokerWizardRangeActivity openWizard() throws InterruptedException {
        // Waits on the chart container, so callers get a wizard whose spot has already downloaded
        // and been drawn.
        return TestSupport.open(PokerWizardRangeActivity.class, rangeIntent(PokerWizardRangeActivity.class), R.id.range_chart_container);
    }

    /** The action rows of the wizard's node card at index. */
    static ViewGroup actionRows(Activity wizard, int card) {
        // Cards are indexed by position in the history row, the same indexing seatOfCard uses.
        ViewGroup cards = wizard.findViewById(R.id.range_chart_history_container);
        return cards.getChildAt(card).findViewById(R.id.strategy_node_card_actions_container);
    }
}
