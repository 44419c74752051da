/*
 * Exercises FilterTournamentWsopTypeActivity against the shared server. The first home card starts
 * it, it lists spot cards for the default filters, and player-count, event and stage choices
 * narrow the list only when search is tapped. The first test follows a spot row through to
 * PokerWizardRangeActivity and waits for its chart. The second checks that stage and event toggles
 * still add to the selection after other filters have changed. Every count asserted is of spot
 * cards in filter_results_container, so the counts depend on the spots the server serves.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.TestSupport;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FilterTournamentWsopTypeActivityTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.startShared();
    }

    @Test
    public void homeCardOpensTheFilterWhichListsTheServersSpotsNarrowsThemAndOpensOne() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_menu_cards)).getChildAt(0).findViewById(R.id.card_view).performClick();
        // The click only records the intent, so the filter activity is built by hand from it and
        // receives the same extras a real start would.
        Intent started = shadowOf(home).getNextStartedActivity();
        FilterTournamentWsopTypeActivity filter = Robolectric.buildActivity(FilterTournamentWsopTypeActivity.class, started).setup().get();
        ViewGroup results = filter.findViewById(R.id.filter_results_container);
        // Results are loaded from the server after setup, so the test waits for the first card
        // before counting.
        TestSupport.waitFor(() -> results.getChildCount() > 0);

        // 8 players by default: the two 8-seat Mini spots, one card per stage
        assertEquals(2, results.getChildCount());
        assertEquals(1, ((ViewGroup) filter.findViewById(R.id.remaining_container)).getChildCount());

        // Choosing 6 players changes nothing until search is tapped, and the 6-player search also
        // yields two cards.
        TestSupport.tap(filter.findViewById(R.id.filter_spots_players_choice_6));
        TestSupport.tap(filter.findViewById(R.id.search_button));
        assertEquals(2, results.getChildCount());

        // Adding the Main event narrows the list to a single card, whose stage badge is then read.
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_wsop_event_main));
        TestSupport.tap(filter.findViewById(R.id.search_button));
        assertEquals(1, results.getChildCount());
        ViewGroup card = (ViewGroup) results.getChildAt(0);
        assertEquals("FINAL TABLE", ((TextView) card.findViewById(R.id.filter_spots_results_card_top_badge_stage_label)).getText().toString());

        ViewGroup rows = card.findViewById(R.id.grouped_results_container);
        assertEquals(1, rows.getChildCount());
        // The card groups its spots into one row, and that row shows six stack-size entries.
        assertEquals(6, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.list_all_spots_row_stacksizes_container)).getChildCount());
        // Tapping the row starts the wizard viewer with the spot key in the
        // PokerRangeActivity.BUNDLE_KEY_ID extra. Building that activity and waiting for its chart
        // proves the key resolves to a loadable spot.
        TestSupport.tap(rows.getChildAt(0));
        Intent range = shadowOf(filter).getNextStartedActivity();
        assertEquals(PokerWizardRangeActivity.class.getName(), range.getComponent().getClassName());
        assertEquals(RangesTestSupport.SPOT, range.getStringExtra("PokerRangeActivity.BUNDLE_KEY_ID"));
        PokerWizardRangeActivity wizard = Robolectric.buildActivity(PokerWizardRangeActivity.class, range).setup().get();
        TestSupport.waitFor(() -> ((ViewGroup) wizard.findViewById(R.id.range_chart_container)).getChildCount() > 0);
    }

    @Test
    public void aSecondStageOrEventCanStillBeAddedAfterAnotherFilterChanges() throws Exception {
        // Opens the filter straight from an explicit intent, skipping the home screen, and waits
        // on the results container.
        FilterTournamentWsopTypeActivity filter = TestSupport.open(FilterTournamentWsopTypeActivity.class, new Intent(RuntimeEnvironment.getApplication(), FilterTournamentWsopTypeActivity.class), R.id.filter_results_container);
        ViewGroup results = filter.findViewById(R.id.filter_results_container);

        // 8 players: the Mini's 50% left and final three tables spots
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_tournament_wsop_type_fifty_percent_left));
        // Two stages plus the Mini give two cards, which holds only if the second stage tap adds
        // to the selection rather than replacing the first.
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_wsop_event_mini));
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_tournament_wsop_type_final_three_tables));
        TestSupport.tap(filter.findViewById(R.id.search_button));
        assertEquals(2, results.getChildCount());

        // 6 players: the Main's final table and the Mini's post-bubble spots
        TestSupport.tap(filter.findViewById(R.id.filter_spots_players_choice_6));
        // Setting ICM type and event back to any clears the earlier choices before the 6-player
        // selection is built.
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_icm_type_any));
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_wsop_event_any));
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_wsop_event_main));
        // Final table is tapped twice, toggling it off and back on. Mini is then added after Main,
        // and the count of two shows that a stage and a second event can still be added after the
        // player count changed.
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_tournament_wsop_type_final_table));
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_tournament_wsop_type_final_table));
        TestSupport.tap(filter.findViewById(R.id.filter_game_type_wsop_event_mini));
        TestSupport.tap(filter.findViewById(R.id.search_button));
        assertEquals(2, results.getChildCount());
    }
}
