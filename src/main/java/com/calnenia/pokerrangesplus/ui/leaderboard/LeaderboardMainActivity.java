/*
 * Shows the leaderboard screen with a weekly and a monthly tab. On create and on the refresh menu
 * item, the profile service fetches the player's leaderboard details on a background thread behind
 * a progress bar. A null result shows the no-connection prompt, whose retry repeats the load;
 * otherwise each period's details are inflated into a standalone page view and handed to the
 * tabbed pager adapter. Each page holds the player's own stats box and rank, the three current
 * champions, the top-user rows, the rows around the player outside that list, and the reset time.
 * Tapping the player's box opens the nickname dialog, which reloads everything once the update
 * finishes.
 */
package com.calnenia.pokerrangesplus.ui.leaderboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardDetails;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardDurationDetails;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardDurationType;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardProfileService;
import com.calnenia.pokerrangesplus.trainer.leaderboard.LeaderboardScoreboardEntry;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.views.GtorScoreLabelView;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LeaderboardMainActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Created in onCreate before the first load; every background fetch goes through this
     * instance, so it must be set before loadAndRenderLeaderboard is first called.
     */
    private LeaderboardProfileService leaderboardProfileService;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the refresh action handled in onOptionsItemSelected; the superclass result is still
        // returned so any menu handling in the base activity is kept.
        getMenuInflater().inflate(R.menu.leaderboard_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Refresh re-runs the full fetch and rebuild; returning true marks the item as handled so
        // the superclass does not also process it.
        if (id == R.id.action_menu_refresh) {
            loadAndRenderLeaderboard();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The service must exist before the load below, because the background work dereferences
        // this field.
        leaderboardProfileService = new LeaderboardProfileService(this);
        loadAndRenderLeaderboard();
    }

    private void loadAndRenderLeaderboard() {
        // The fetch runs off the UI thread and its result is handed to the foreground callback,
        // which is where all view changes happen; a FeatureLockedException from the fetch is left
        // to the progress-bar helper.
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<LeaderboardDetails>() {
            @Override
            public LeaderboardDetails doWorkInBackground() throws FeatureLockedException {
                return leaderboardProfileService.fetchPlayer();
            }
        }, new ProgressBarEnabledUiWork<LeaderboardDetails>() {
            @Override
            public void doWorkInForeground(LeaderboardDetails leaderboardDetails) {
                // A null result is treated as a missing connection; the retry listener calls this
                // method again, so the user can retry until a fetch succeeds.
                if (leaderboardDetails == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRenderLeaderboard();
                        }
                    });
                } else {
                    renderLeaderboard(leaderboardDetails);
                }
            }
        });
    }

    private void renderLeaderboard(final LeaderboardDetails detailsToShow) {
        ViewPager viewPager = findViewById(R.id.leaderboard_view_pager);
        // Page index to page view; keys 0 and 1 must line up with the order of tabNames, because
        // the adapter looks up both the view and the title by the same position (0 is the week, 1
        // the month).
        Map<Integer, View> tabViewsToPageIndex = new HashMap<>();

        List<String> tabNames = new ArrayList<>();
        tabNames.add(LeaderboardDurationType.WEEK.getLabel());
        tabNames.add(LeaderboardDurationType.MONTH.getLabel());

        TabLayout tabLayout = findViewById(R.id.tab_layout);

        // Both pages are fully built before the adapter is attached, so the pager only attaches
        // and detaches these existing views instead of inflating them on demand.
        View tab0 = renderTabFor(detailsToShow.getWeek());
        tabViewsToPageIndex.put(0, tab0);

        View tab1 = renderTabFor(detailsToShow.getMonth());
        tabViewsToPageIndex.put(1, tab1);

        for (String nextTabName : tabNames) {
            tabLayout.addTab(tabLayout.newTab().setText(nextTabName));
        }

        LeaderboardTabbedPagerAdapter leaderboardTabbedPagerAdapter = new LeaderboardTabbedPagerAdapter(tabViewsToPageIndex, tabNames);
        viewPager.setAdapter(leaderboardTabbedPagerAdapter);
        // Keeps pages within two positions of the current one attached; with only two tabs,
        // neither page is detached while swiping between them.
        viewPager.setOffscreenPageLimit(2);
        leaderboardTabbedPagerAdapter.notifyDataSetChanged();

        // Links the tabs and the pager, so choosing a tab moves the pager and swiping updates the
        // selected tab.
        tabLayout.setupWithViewPager(viewPager);

        // report is loaded, hide the loading screen
        View loadingScreen = findViewById(R.id.full_screen_loading_container);
        loadingScreen.setVisibility(View.GONE);
    }

    private View renderTabFor(final LeaderboardDurationDetails durationDetails) {
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent; the pager adds it to its own container later, in the adapter's
        // instantiateItem.
        View container = layoutInflater.inflate(R.layout.leaderboard_tab_container, null);

        // Each step below looks up its views inside this page container rather than the activity,
        // so the identical view ids in the week and month pages do not clash.
        renderPlayerDetailsBox(durationDetails, container);
        renderCurrentRankBox(durationDetails, container);

        renderCurrentChampionsContainer(durationDetails, container);
        renderLeaderboardListRows(durationDetails, container);
        renderUsersOutsideTopUsersRows(durationDetails, container);
        renderResetsAtTime(durationDetails, container);

        return container;
    }

    private void renderCurrentRankBox(final LeaderboardDurationDetails durationDetails, View container) {
        View currentPositionScoreViewContainer = container.findViewById(R.id.current_position_score_view_container);
        GtorScoreLabelView currentPositionScoreView = container.findViewById(R.id.current_position_score_view);

        // The rank box is hidden when the user has no position for this period. The badge text is
        // set either way; a label of "Weekly" gives "WEEKLY RANK".
        if (durationDetails.getUser().isPositionPresent()) {
            // For example, position 7 is shown as "#7".
            currentPositionScoreView.updateWithLabel("#" + durationDetails.getUser().getPosition());
            currentPositionScoreViewContainer.setVisibility(View.VISIBLE);
        } else {
            currentPositionScoreViewContainer.setVisibility(View.GONE);
        }

        currentPositionScoreView.updateBadgeLabel(durationDetails.getDurationType().getLabel().toUpperCase() + " RANK");
    }

    private void renderResetsAtTime(LeaderboardDurationDetails durationDetails, View container) {
        TextView resetsAtView = container.findViewById(R.id.elo_leaderboard_resets_at_blurb);
        // The reset moment arrives as milliseconds since the epoch; date and time are formatted
        // separately and joined with a space after "resets at ".
        Date resetsAtTime = new Date(durationDetails.getFutureResetTimestampInMillisFromEpoch());
        resetsAtView.setText("resets at " + PokerRangeFormatter.formatForDate(resetsAtTime) + " " + PokerRangeFormatter.formatForTime(resetsAtTime));
    }

    private void renderPlayerDetailsBox(final LeaderboardDurationDetails durationDetails, View container) {
        // Made transparent so the page background shows behind the player's box. The three period
        // captions read "this " plus the lowercased singular label, so a singular label "Week"
        // would give "this week".
        container.findViewById(R.id.leaderboard_profile_background).setBackgroundColor(getResources().getColor(R.color.transparent));

        ((TextView) container.findViewById(R.id.past_games_ev_loss_period)).setText("this " + durationDetails.getDurationType().getSingularLabel().toLowerCase());
        ((TextView) container.findViewById(R.id.past_games_gtor_score_period)).setText("this " + durationDetails.getDurationType().getSingularLabel().toLowerCase());
        ((TextView) container.findViewById(R.id.past_games_total_hands_period)).setText("this " + durationDetails.getDurationType().getSingularLabel().toLowerCase());
        ((TextView) container.findViewById(R.id.past_games_ev_loss)).setText(PokerRangeFormatter.formatForEvLoss(durationDetails.getUser().getInvertedEvLoss()));
        ((TextView) container.findViewById(R.id.past_games_gtor_score)).setText(PokerRangeFormatter.formatForGtoChange(durationDetails.getUser().getGtorChange()));
        ((TextView) container.findViewById(R.id.past_games_total_hands)).setText(String.valueOf(durationDetails.getUser().getHandsPlayed()));
        ((TextView) container.findViewById(R.id.leaderboard_profile_name)).setText(abbreviateNickname(durationDetails.getUser()));

        // Tapping the box opens the nickname dialog prefilled with the current nickname; after the
        // update its listener reloads and rebuilds both tabs.
        container.findViewById(R.id.leaderboard_profile_background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateUserNicknameDialog(LeaderboardMainActivity.this, durationDetails.getUser().getNickname(), new PokerRangesPlusGeneralListener() {
                    @Override
                    public void onEvent() {
                        loadAndRenderLeaderboard();
                    }
                }).show();
            }
        });
    }

    private void renderUsersOutsideTopUsersRows(LeaderboardDurationDetails durationDetails, View container) {
        ViewGroup leaderboardUsersOutsideTopUsersList = container.findViewById(R.id.leaderboard_users_outside_top_users_list);

        // Cleared first so rendering into a container that already holds rows does not duplicate
        // them.
        leaderboardUsersOutsideTopUsersList.removeAllViews();

        String currentPlayersUserId = durationDetails.getUser().getUserId();

        // These are the entries near the current player that fall outside the top-user list; they
        // use the same row layout and highlighting as the top list.
        for (LeaderboardScoreboardEntry nextPlayer : durationDetails.getUsersAroundCurrentPlayerOutsideTopUsers()) {
            leaderboardUsersOutsideTopUsersList.addView(renderPlayerRow(nextPlayer, currentPlayersUserId, R.layout.elo_leaderboard_row));
        }

        // The dots row is appended below the neighbor rows only when there are any; with no
        // neighbors the section stays empty.
        if (!durationDetails.getUsersAroundCurrentPlayerOutsideTopUsers().isEmpty()) {
            View dotsView = getLayoutInflater().inflate(R.layout.leaderboard_dot_dot_dot_row, null);
            leaderboardUsersOutsideTopUsersList.addView(dotsView);
        }
    }

    private void renderLeaderboardListRows(LeaderboardDurationDetails durationDetails, View container) {
        ViewGroup leaderboardListContainer = container.findViewById(R.id.leaderboard_list);

        leaderboardListContainer.removeAllViews();

        // Rows follow the order of the returned list; the rank shown in each row comes from the
        // entry's own position, not from this index.
        int indexToShow = 0;
        String currentPlayersUserId = durationDetails.getUser().getUserId();

        List<LeaderboardScoreboardEntry> fullLeaderboard = durationDetails.getTopUsers();

        while (indexToShow < fullLeaderboard.size()) {
            LeaderboardScoreboardEntry nextPlayer = fullLeaderboard.get(indexToShow);

            leaderboardListContainer.addView(renderPlayerRow(nextPlayer, currentPlayersUserId, R.layout.elo_leaderboard_row));

            indexToShow++;
        }
    }

    private View renderPlayerRow(LeaderboardScoreboardEntry nextPlayer, String userId, int rowLayoutResourceId) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View rowView = layoutInflater.inflate(rowLayoutResourceId, null);

        // userId is the receiver of equalsIgnoreCase, so it must be non-null, while a null entry
        // id simply compares unequal; letter case is ignored.
        boolean isCurrentUser = userId.equalsIgnoreCase(nextPlayer.getUserId());

        // -1 means no podium color. It is only read when crownPresent is true, which relies on
        // isPodiumCrown and isPodiumText covering the same positions 1 to 3; if they diverged,
        // getColor would be called with -1.
        int colorResourceId = -1;

        boolean crownPresent = false;

        ImageView crownElement = rowView.findViewById(R.id.elo_leaderboard_row_crown);

        long positionNumber = nextPlayer.getPosition();

        // Positions 1 to 3 get a visible crown tinted with that position's color, e.g. position 2
        // uses leaderboard_position_2; every other row hides the crown.
        if (LeaderboardPodiumHelper.isPodiumCrown(positionNumber)) {
            crownElement.setImageTintList(getResources().getColorStateList(LeaderboardPodiumHelper.getPositionColorResourceId(positionNumber)));
            crownElement.setVisibility(View.VISIBLE);
            crownPresent = true;
        } else {
            crownElement.setVisibility(View.GONE);
        }

        if (LeaderboardPodiumHelper.isPodiumText(positionNumber)) {
            colorResourceId = LeaderboardPodiumHelper.getPositionColorResourceId(positionNumber);
        }

        TextView handsElement = rowView.findViewById(R.id.elo_leaderboard_row_hands);
        handsElement.setText(String.valueOf(nextPlayer.getHandsPlayed()));

        TextView eloElement = rowView.findViewById(R.id.elo_leaderboard_row_elo);
        eloElement.setText(PokerRangeFormatter.formatForGtoChangeWithShortenedUnits(nextPlayer.getGtorChange()));

        TextView positionElement = rowView.findViewById(R.id.elo_leaderboard_row_position);
        positionElement.setText(String.valueOf(positionNumber));

        TextView nameElement = rowView.findViewById(R.id.elo_leaderboard_row_name);

        // Podium rows and the current user's row use the bolded styles; a row can be both.
        if (crownPresent || isCurrentUser) {
            handsElement.setTextAppearance(this, R.style.elo_leaderboard_row_data_bolded);
            eloElement.setTextAppearance(this, R.style.elo_leaderboard_row_data_bolded);
            positionElement.setTextAppearance(this, R.style.elo_leaderboard_row_position_bolded);
            nameElement.setTextAppearance(this, R.style.elo_leaderboard_row_name_bolded);
        } else {
            handsElement.setTextAppearance(this, R.style.elo_leaderboard_row_data);
            eloElement.setTextAppearance(this, R.style.elo_leaderboard_row_data);
            positionElement.setTextAppearance(this, R.style.elo_leaderboard_row_position);
            nameElement.setTextAppearance(this, R.style.elo_leaderboard_row_name);
        }

        // The podium color is applied after setTextAppearance because a style can carry its own
        // text color, which would replace this color if set afterwards.
        if (crownPresent) {
            handsElement.setTextColor(getResources().getColor(colorResourceId));
            eloElement.setTextColor(getResources().getColor(colorResourceId));
            positionElement.setTextColor(getResources().getColor(colorResourceId));
            nameElement.setTextColor(getResources().getColor(colorResourceId));
        }

        // Nicknames are limited to 25 characters by abbreviateNickname.
        nameElement.setText(abbreviateNickname(nextPlayer));

        View clickableEntryRow = rowView.findViewById(R.id.clickable_entry_row);
        if (clickableEntryRow != null) {
            clickableEntryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The row layout need not include the delta indicator, so it is looked up and null-checked
        // before use.
        View positionDeltaIndicatorContainer = rowView.findViewById(R.id.ic_leaderboard_position_delta_indicator_container);

        if (positionDeltaIndicatorContainer != null) {
            long priorPosition = nextPlayer.getLastFinalPosition();

            // A positive value means the player climbed: a last final position of 5 and a current
            // position of 3 give 2, shown as the up arrow; 3 and 5 give -2, the down arrow.
            long positionDelta = priorPosition - positionNumber;

            // Hidden when there is no previous period position or the rank did not change; in the
            // first case the computed delta is ignored.
            if (!nextPlayer.isLastPeriodPositionPresent() || positionDelta == 0) {
                positionDeltaIndicatorContainer.setVisibility(View.GONE);
            } else {
                ImageView positionDeltaIndicator = rowView.findViewById(R.id.ic_leaderboard_position_delta_indicator);

                if (positionDelta > 0) {
                    positionDeltaIndicator.setImageResource(R.drawable.ic_leaderboard_position_delta_up);
                    positionDeltaIndicator.setImageTintList(getResources().getColorStateList(R.color.leaderboard_position_delta_up));
                } else {
                    positionDeltaIndicator.setImageResource(R.drawable.ic_leaderboard_position_delta_down);
                    positionDeltaIndicator.setImageTintList(getResources().getColorStateList(R.color.leaderboard_position_delta_down));
                }

                positionDeltaIndicatorContainer.setVisibility(View.VISIBLE);
            }
        }

        return rowView;
    }

    private static String abbreviateNickname(final LeaderboardScoreboardEntry nextPlayer) {
        // Allows at most 25 characters including the ".." marker, so a 30-character nickname
        // becomes its first 23 characters plus ".."; names of 25 characters or fewer pass
        // unchanged.
        return StringUtils.abbreviate(nextPlayer.getNickname(), "..", 25);
    }

    private static void renderCurrentChampionsContainer(final LeaderboardDurationDetails durationDetails, final View tab) {
        ViewGroup currentChampionsContainer = tab.findViewById(R.id.leaderboard_current_champions_container);

        // The champions section needs at least three entries; with fewer it is hidden entirely,
        // and entries after the third are ignored. Champion names are shown in full, without
        // abbreviation.
        if (durationDetails.getCurrentChampions().size() >= 3) {
            LeaderboardScoreboardEntry championOne = durationDetails.getCurrentChampions().get(0);
            LeaderboardScoreboardEntry championTwo = durationDetails.getCurrentChampions().get(1);
            LeaderboardScoreboardEntry championThree = durationDetails.getCurrentChampions().get(2);

            TextView championOneNameView = currentChampionsContainer.findViewById(R.id.past_champions_1_name);
            championOneNameView.setText(championOne.getNickname());
            TextView championOneEloView = currentChampionsContainer.findViewById(R.id.past_champions_1_elo);
            // Each champion shows the shortened GTOR change followed by " GTOR", and the hand
            // count followed by " hands", e.g. 340 hands gives "340 hands".
            championOneEloView.setText(PokerRangeFormatter.formatForGtoChangeWithShortenedUnits(championOne.getGtorChange()) + " GTOR");
            TextView championOneHandsView = currentChampionsContainer.findViewById(R.id.past_champions_1_hands);
            championOneHandsView.setText(championOne.getHandsPlayed() + " hands");

            TextView championTwoNameView = currentChampionsContainer.findViewById(R.id.past_champions_2_name);
            championTwoNameView.setText(championTwo.getNickname());
            TextView championTwoEloView = currentChampionsContainer.findViewById(R.id.past_champions_2_elo);
            championTwoEloView.setText(PokerRangeFormatter.formatForGtoChangeWithShortenedUnits(championTwo.getGtorChange()) + " GTOR");
            TextView championTwoHandsView = currentChampionsContainer.findViewById(R.id.past_champions_2_hands);
            championTwoHandsView.setText(championTwo.getHandsPlayed() + " hands");

            TextView championThreeNameView = currentChampionsContainer.findViewById(R.id.past_champions_3_name);
            championThreeNameView.setText(championThree.getNickname());
            TextView championThreeEloView = currentChampionsContainer.findViewById(R.id.past_champions_3_elo);
            championThreeEloView.setText(PokerRangeFormatter.formatForGtoChangeWithShortenedUnits(championThree.getGtorChange()) + " GTOR");
            TextView championThreeHandsView = currentChampionsContainer.findViewById(R.id.past_champions_3_hands);
            championThreeHandsView.setText(championThree.getHandsPlayed() + " hands");

            currentChampionsContainer.setVisibility(View.VISIBLE);
        } else {
            currentChampionsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        // This layout must provide the pager, tab layout and loading container ids that
        // renderLeaderboard looks up.
        return R.layout.leaderboard_home;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.leaderboard_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return true;
    }
}
