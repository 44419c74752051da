/*
 * Lets the user narrow WSOP tournament spots by table size, stage, event and a per-seat stack
 * class, then lists the matching spots as cards grouped by event and stage. Spot metadata is
 * loaded off the UI thread; once it arrives, initializeFilters wires every box to the shared
 * spotFilterCriteria. Each box change updates that criteria object, calls the constrain methods to
 * enable only the boxes that still lead to some spot, and clears any shown results. The search
 * button, like the first load, runs fetchEnabledSpots and renderCards. The filtering methods read
 * result, so they only work after the background load has set it.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.filter.SpotStacksizesFilterCriteria;
import com.calnenia.pokerrangesplus.spots.filter.TournamentWsopSpotFilterCriteria;
import com.calnenia.pokerrangesplus.spots.metadata.AllAvailableSpots;
import com.calnenia.pokerrangesplus.spots.metadata.AllSpotsMetadataRepository;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;
import com.calnenia.pokerrangesplus.spots.metadata.StacksizeClassification;
import com.calnenia.pokerrangesplus.ui.billing.RemainingTodayBannerViewGenerator;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.util.layouts.RoundedRectCheckboxAnyListener;
import com.calnenia.pokerrangesplus.ui.util.layouts.RoundedRectCheckboxListener;
import com.calnenia.pokerrangesplus.ui.util.layouts.RoundedRectCheckboxView;
import com.calnenia.pokerrangesplus.ui.util.layouts.RoundedRectRadioBoxListener;
import com.calnenia.pokerrangesplus.ui.util.layouts.RoundedRectRadioBoxView;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class FilterTournamentWsopTypeActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Created in onCreate and used only by the background load in loadAndRenderCards.
     */
    private AllSpotsMetadataRepository metadataRepository;
    /**
     * The loaded spot set; null until initializeFilters stores it, and fetchEnabledSpots
     * dereferences it, so no filtering may run before the load succeeds.
     */
    private AllAvailableSpots result;
    /**
     * Single source of truth for every selection on screen; the box listeners mutate its sets and
     * map in place, and all the fetch and constrain methods read from it.
     */
    private TournamentWsopSpotFilterCriteria spotFilterCriteria;
    private SeatPositionLabelTypeService seatPositionLabelTypeService;

    /**
     * Per-seat "any" stack box, rebuilt with the stack rows whenever the table size changes, so
     * constrainStacksizeClassifications only touches rows that are currently shown.
     */
    private Map<SeatPosition, RoundedRectCheckboxView> anyStacksizeClassificationViewMap = new HashMap<SeatPosition, RoundedRectCheckboxView>();
    /**
     * Specific stack boxes keyed by seat and class; cleared and refilled together with the map
     * above in updateStacksizeOptions.
     */
    private Map<StacksizeClassificationViewKey, RoundedRectCheckboxView> stacksizeClassificationViewMap = new HashMap<StacksizeClassificationViewKey, RoundedRectCheckboxView>();
    /**
     * Filled by initializeStageCheckBox; constrainStage walks it to enable or disable each stage
     * box.
     */
    private Map<HrcTournamentWsopStage, RoundedRectCheckboxView> tournamentWsopMetadataStageViewMap = new HashMap<HrcTournamentWsopStage, RoundedRectCheckboxView>();
    /**
     * Filled by initializeEventCheckBox; constrainEvent walks it to enable or disable each event
     * box.
     */
    private Map<HrcTournamentWsopEvent, RoundedRectCheckboxView> tournamentWsopMetadataEventViewMap = new HashMap<HrcTournamentWsopEvent, RoundedRectCheckboxView>();
    /**
     * Holds one stack row per seat of the chosen table size; looked up once in initializeFilters
     * and emptied on every table size change.
     */
    private ViewGroup filter_game_type_stacksizes_container;

    /**
     * Layout and title hooks overridden for the base activity; this screen has a fixed title and
     * no hamburger menu.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.filter_game_type_tournament_wsop;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.choose_game_type_title;
    }

    @Override
    protected String getScreenTitle() {
        return "TOURNAMENT - WSOP";
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spotFilterCriteria = new TournamentWsopSpotFilterCriteria();
        // Defaults the filter to 8 players, matching the 8-player radio box that initializeFilters
        // switches on after the metadata has loaded.
        spotFilterCriteria.setTablesize(8);

        metadataRepository = new AllSpotsMetadataRepository(this);

        // Only starts the load; all filter wiring happens in the load's foreground callback,
        // because the boxes need the loaded spots to decide what to enable.
        loadAndRenderCards();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the container is emptied first to keep the banner from being
        // added a second time.
        ViewGroup remaining_container = findViewById(R.id.remaining_container);
        remaining_container.removeAllViews();
        View bannerView = new RemainingTodayBannerViewGenerator(this, new LookupRangeViewerTrackingRegistry(this)).createView();
        // The generator may return no view, in which case the container is left empty.
        if (bannerView != null) {
            remaining_container.addView(bannerView);
        }
    }

    private void initializeFilters(AllAvailableSpots result) {
        // Stored before any box is wired, because the listeners and the constrain methods all go
        // through fetchEnabledSpots, which reads this field.
        this.result = result;

        seatPositionLabelTypeService = new SeatPositionLabelTypeService(this);

        // Must be looked up before any table size is chosen, since updateStacksizeOptions rebuilds
        // its children.
        filter_game_type_stacksizes_container = findViewById(R.id.filter_game_type_stacksizes_container);

        // Radio listeners are registered here, before the 8-player box is switched on below, so
        // any notification that toggleOn sends finds them in place.
        initializePlayersRadioBoxes();

        initializeStageType();
        initializeEventType();

        // Every radio box was reset off in initializePlayersRadioBoxes, so this sets the starting
        // choice to the table size 8 chosen in onCreate.
        RoundedRectRadioBoxView player8RadioBox = findViewById(R.id.filter_spots_players_choice_8);
        player8RadioBox.toggleOn();

        // Search filters the already loaded spots again with the current criteria; it does not
        // reload from the repository.
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<HrcMetadata> availableHrcMetadata = fetchEnabledSpots();
                renderCards(availableHrcMetadata);
            }
        });

        // The filter area is made visible only after every box has been wired and synced to the
        // criteria.
        findViewById(R.id.filter_types_container).setVisibility(View.VISIBLE);
    }

    /**
     * Binds one stage box to one stage: records it for constrainStage, syncs its checked state
     * from the criteria, then makes its listener add or remove that stage.
     */
    private void initializeStageCheckBox(int rrCheckboxId, final HrcTournamentWsopStage stage) {
        RoundedRectCheckboxView roundedRectCheckboxView = findViewById(rrCheckboxId);
        tournamentWsopMetadataStageViewMap.put(stage, roundedRectCheckboxView);
        // This method runs again on each initializeStageType call, so the state is re-read from
        // the criteria each time instead of being kept on the view.
        if(spotFilterCriteria.getStages().contains(stage)) {
            roundedRectCheckboxView.toggleOnNoListener();
        } else {
            roundedRectCheckboxView.toggleOffNoListener();
        }

        roundedRectCheckboxView.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
            @Override
            public void onEvent(boolean turnedOnOrOff) {
                if(turnedOnOrOff) {
                    spotFilterCriteria.getStages().add(stage);
                    // Re-running initializeStageType resyncs the stage "any" box: for example,
                    // removing the last selected stage leaves the set empty and turns "any" back
                    // on.
                    initializeStageType();
                } else {
                    spotFilterCriteria.getStages().remove(stage);
                    initializeStageType();
                }

                // constrainStage is left out here: the stage selection does not change which
                // stage boxes are enabled.
                constrainStacksizeClassifications();
                constrainEvent();
                clearResults();
            }
        });
    }

    /**
     * Event twin of initializeStageCheckBox: records the box for constrainEvent, syncs it from the
     * criteria and keeps the event set in step with its state.
     */
    private void initializeEventCheckBox(int rrCheckboxId, final HrcTournamentWsopEvent event) {
        RoundedRectCheckboxView roundedRectCheckboxView = findViewById(rrCheckboxId);
        tournamentWsopMetadataEventViewMap.put(event, roundedRectCheckboxView);
        if(spotFilterCriteria.getEvents().contains(event)) {
            roundedRectCheckboxView.toggleOnNoListener();
        } else {
            roundedRectCheckboxView.toggleOffNoListener();
        }

        roundedRectCheckboxView.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
            @Override
            public void onEvent(boolean turnedOnOrOff) {
                if(turnedOnOrOff) {
                    spotFilterCriteria.getEvents().add(event);
                    // Resyncs the event "any" box, which is on exactly when no event is selected.
                    initializeEventType();
                } else {
                    spotFilterCriteria.getEvents().remove(event);
                    initializeEventType();
                }

                constrainStacksizeClassifications();
                // Stages are re-evaluated because which stages have spots depends on the chosen
                // events.
                constrainStage();
                clearResults();
            }
        });
    }

    /**
     * Syncs the stage "any" box and all seven stage boxes to the criteria and re-registers their
     * listeners; an empty stage set means every stage.
     */
    private void initializeStageType() {
        RoundedRectCheckboxView roundedRectCheckboxViewAny = findViewById(R.id.filter_game_type_icm_type_any);
        if(spotFilterCriteria.getStages().isEmpty()) {
            roundedRectCheckboxViewAny.toggleOnNoListener();
        } else {
            roundedRectCheckboxViewAny.toggleOffNoListener();
        }

        // The "any" box may only be switched off while at least one specific stage is selected, so
        // the filter never ends up with neither "any" nor a stage chosen.
        roundedRectCheckboxViewAny.setAnyButtonListener(new RoundedRectCheckboxAnyListener() {
            @Override
            public boolean canBeTurnedOff() {
                return !spotFilterCriteria.getStages().isEmpty();
            }
        });

        roundedRectCheckboxViewAny.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
                @Override
                public void onEvent(boolean turnedOnOrOff) {
                    // Turning "any" on or off both clear the stage set; resyncing then switches
                    // every specific stage box off, since none remains in the set.
                    spotFilterCriteria.getStages().clear();
                    initializeStageType();
                    if (turnedOnOrOff) {
                        // Stage buttons are only re-evaluated when "any" is turned on.
                        constrainStage();
                    }
                    constrainStacksizeClassifications();
                    constrainEvent();
                }
            });

        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_day_one, HrcTournamentWsopStage.DAY_ONE);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_fifty_percent_left, HrcTournamentWsopStage.FIFTY_PERCENT_LEFT);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_near_bubble, HrcTournamentWsopStage.NEAR_BUBBLE);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_post_bubble, HrcTournamentWsopStage.POST_BUBBLE);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_final_three_tables, HrcTournamentWsopStage.FINAL_THREE_TABLES);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_final_two_tables, HrcTournamentWsopStage.FINAL_TWO_TABLES);
        initializeStageCheckBox(R.id.filter_game_type_tournament_wsop_type_final_table, HrcTournamentWsopStage.FINAL_TABLE);
    }

    /**
     * Event counterpart of initializeStageType, with the two events MAIN and MINI; an empty event
     * set means every event.
     */
    private void initializeEventType() {
        RoundedRectCheckboxView roundedRectCheckboxViewAny = findViewById(R.id.filter_game_type_wsop_event_any);
        if(spotFilterCriteria.getEvents().isEmpty()) {
            roundedRectCheckboxViewAny.toggleOnNoListener();
        } else {
            roundedRectCheckboxViewAny.toggleOffNoListener();
        }
        // As for stages, "any" can only be switched off while some event is selected.
        roundedRectCheckboxViewAny.setAnyButtonListener(new RoundedRectCheckboxAnyListener() {
            @Override
            public boolean canBeTurnedOff() {
                return !spotFilterCriteria.getEvents().isEmpty();
            }
        });
        roundedRectCheckboxViewAny.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
            @Override
            public void onEvent(boolean turnedOnOrOff) {
                // Selecting "any" drops every chosen event, and the resync that follows turns the
                // MAIN and MINI boxes off.
                spotFilterCriteria.getEvents().clear();
                initializeEventType();
                if (turnedOnOrOff) {
                    constrainEvent();
                }

                constrainStacksizeClassifications();
                constrainStage();
            }
        });

        initializeEventCheckBox(R.id.filter_game_type_wsop_event_main, HrcTournamentWsopEvent.MAIN);
        initializeEventCheckBox(R.id.filter_game_type_wsop_event_mini, HrcTournamentWsopEvent.MINI);
    }

    /**
     * Binds one player-count radio box to its table size; the listener ignores the turn-off that
     * radio grouping sends to the box losing the selection.
     */
    private void initializeRadioBox(int radioBoxRid, final int tablesize) {
        RoundedRectRadioBoxView roundedRectRadioBoxView = findViewById(radioBoxRid);
        roundedRectRadioBoxView.setRoundedRectRadioBoxListener(new RoundedRectRadioBoxListener() {
            @Override
            public void onEvent(boolean turnedOnOrOff) {
                if (turnedOnOrOff) {
                    // The table size is stored first because updateStacksizeOptions, the constrain
                    // methods and fetchEnabledSpots all read it from the criteria.
                    spotFilterCriteria.setTablesize(tablesize);
                    // Stack rows are rebuilt before constrainStacksizeClassifications runs, since
                    // that method enables boxes through the view maps that this call refills.
                    updateStacksizeOptions(tablesize);
                    constrainStage();
                    constrainEvent();
                    constrainStacksizeClassifications();
                    clearResults();
                }
            }
        });
    }

    /**
     * Builds one radio group from the eight player-count boxes, 2 to 9 players, so choosing one
     * switches the others off, then binds each box to its table size.
     */
    private void initializePlayersRadioBoxes() {
        List<RoundedRectRadioBoxView> allViewsInGroup = new ArrayList<RoundedRectRadioBoxView>();
        List<Integer> radioBoxRids = Arrays.asList(R.id.filter_spots_players_choice_2,
                R.id.filter_spots_players_choice_3,
                R.id.filter_spots_players_choice_4,
                R.id.filter_spots_players_choice_5,
                R.id.filter_spots_players_choice_6,
                R.id.filter_spots_players_choice_7,
                R.id.filter_spots_players_choice_8,
                R.id.filter_spots_players_choice_9);

        // reset every radio box and collect them into one group
        for(Integer radioBoxRid : radioBoxRids) {
            // Each box is switched off without a listener call, so the reset neither changes the
            // table size nor rebuilds stack rows.
            RoundedRectRadioBoxView roundedRectRadioBoxView = findViewById(radioBoxRid);
            roundedRectRadioBoxView.toggleOffNoListener();
            allViewsInGroup.add(roundedRectRadioBoxView);
        }

        // set parent reference to this group. all players options are in the same group (meaning only one player # choice can be selected at a time)
        for(Integer radioBoxRid : radioBoxRids) {
            // A second loop is needed because every box must get the complete group list, which
            // only exists once the first loop has finished.
            RoundedRectRadioBoxView roundedRectRadioBoxView = findViewById(radioBoxRid);
            // Every box receives the full group, itself included.
            roundedRectRadioBoxView.getAllViewsInGroup().addAll(allViewsInGroup);
        }

        initializeRadioBox(R.id.filter_spots_players_choice_2, 2);
        initializeRadioBox(R.id.filter_spots_players_choice_3, 3);
        initializeRadioBox(R.id.filter_spots_players_choice_4, 4);
        initializeRadioBox(R.id.filter_spots_players_choice_5, 5);
        initializeRadioBox(R.id.filter_spots_players_choice_6, 6);
        initializeRadioBox(R.id.filter_spots_players_choice_7, 7);
        initializeRadioBox(R.id.filter_spots_players_choice_8, 8);
        initializeRadioBox(R.id.filter_spots_players_choice_9, 9);


    }

    /**
     * Rebuilds one stack row per seat of the given table size and brings the per-seat selection
     * map in line with those seats.
     */
    private void updateStacksizeOptions(int tablesize) {
        filter_game_type_stacksizes_container.removeAllViews();
        stacksizeClassificationViewMap.clear();
        anyStacksizeClassificationViewMap.clear();

        final SpotStacksizesFilterCriteria stacksizeFilterCriteria = spotFilterCriteria.getStacksizes();
        List<SeatPosition> seatPositions = seatPositionLabelTypeService.getSeatsForTablesize(tablesize);

        Set<SeatPosition> selectedSeatPositions = stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().keySet();

        // Seats that are not at the new table are first gathered into a list and removed
        // afterwards, because removing keys while iterating keySet would fail. Going from 9
        // players to 6, for example, drops the selections of the three seats that are no longer at
        // the table.
        List<SeatPosition> strayEntries = new ArrayList<SeatPosition>();
        for(SeatPosition s : selectedSeatPositions) {
            if(!seatPositions.contains(s)) {
                strayEntries.add(s);
            }
        }

        for(SeatPosition seatPosition : strayEntries) {
            stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().remove(seatPosition);
        }

        for(final SeatPosition seatPosition : seatPositions) {
            Set<StacksizeClassification> selectedClassifications = stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().get(seatPosition);
            // Seats gain an empty set here, meaning any stack class; fetchEnabledSpots and the row
            // listeners below rely on every shown seat having an entry.
            if(selectedClassifications == null) {
                selectedClassifications = new HashSet<StacksizeClassification>();
                stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().put(seatPosition, selectedClassifications);
            }

            View rowView = getLayoutInflater().inflate(R.layout.filter_game_type_stacksize_row, null);
            TextView filter_spots_stacksize_seat_label = rowView.findViewById(R.id.filter_spots_stacksize_seat_label);
            // The label is the seat label followed by a colon.
            filter_spots_stacksize_seat_label.setText(seatPosition.getLabel() + ":");

            final RoundedRectCheckboxView filter_game_type_stacksize_any = rowView.findViewById(R.id.filter_game_type_stacksize_any);
            final RoundedRectCheckboxView filter_game_type_stacksize_small = rowView.findViewById(R.id.filter_game_type_stacksize_small);
            final RoundedRectCheckboxView filter_game_type_stacksize_medium = rowView.findViewById(R.id.filter_game_type_stacksize_medium);
            final RoundedRectCheckboxView filter_game_type_stacksize_large = rowView.findViewById(R.id.filter_game_type_stacksize_large);

            stacksizeClassificationViewMap.put(new StacksizeClassificationViewKey(seatPosition, StacksizeClassification.SMALL), filter_game_type_stacksize_small);
            stacksizeClassificationViewMap.put(new StacksizeClassificationViewKey(seatPosition, StacksizeClassification.MEDIUM), filter_game_type_stacksize_medium);
            stacksizeClassificationViewMap.put(new StacksizeClassificationViewKey(seatPosition, StacksizeClassification.LARGE), filter_game_type_stacksize_large);
            anyStacksizeClassificationViewMap.put(seatPosition, filter_game_type_stacksize_any);

            // An empty selection shows "any" on with all three specific boxes off; otherwise "any"
            // is off and each specific box mirrors whether its class is in the set.
            if(selectedClassifications.isEmpty()) {
                filter_game_type_stacksize_any.toggleOnNoListener();
                filter_game_type_stacksize_small.toggleOffNoListener();
                filter_game_type_stacksize_medium.toggleOffNoListener();
                filter_game_type_stacksize_large.toggleOffNoListener();
            } else {
                filter_game_type_stacksize_any.toggleOffNoListener();

                if(selectedClassifications.contains(StacksizeClassification.SMALL)) {
                    filter_game_type_stacksize_small.toggleOnNoListener();
                } else {
                    filter_game_type_stacksize_small.toggleOffNoListener();
                }

                if(selectedClassifications.contains(StacksizeClassification.MEDIUM)) {
                    filter_game_type_stacksize_medium.toggleOnNoListener();
                } else {
                    filter_game_type_stacksize_medium.toggleOffNoListener();
                }

                if(selectedClassifications.contains(StacksizeClassification.LARGE)) {
                    filter_game_type_stacksize_large.toggleOnNoListener();
                } else {
                    filter_game_type_stacksize_large.toggleOffNoListener();
                }
            }

            filter_game_type_stacksize_any.setAnyButtonListener(new RoundedRectCheckboxAnyListener() {
                @Override
                public boolean canBeTurnedOff() {
                    // Reads the seat's set when asked rather than capturing it, so it reflects
                    // selections made after the row was built.
                    return !stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().get(seatPosition).isEmpty();
                }
            });

            filter_game_type_stacksize_any.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
                @Override
                public void onEvent(boolean turnedOnOrOff) {
                    // The set is cleared in place, so the same set object stays in the criteria
                    // map and keeps being shared with the specific-box listeners.
                    stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().get(seatPosition).clear();
                    constrainStage();
                    constrainEvent();
                    constrainStacksizeClassifications();
                    clearResults();
                    // The specific boxes are switched off after the constrain calls, without
                    // notifying their own listeners, so they do not edit the set again.
                    filter_game_type_stacksize_small.toggleOffNoListener();
                    filter_game_type_stacksize_medium.toggleOffNoListener();
                    filter_game_type_stacksize_large.toggleOffNoListener();
                }
            });

            configureStacksizeSpecificButton(stacksizeFilterCriteria, seatPosition, filter_game_type_stacksize_any, filter_game_type_stacksize_small, StacksizeClassification.SMALL);
            configureStacksizeSpecificButton(stacksizeFilterCriteria, seatPosition, filter_game_type_stacksize_any, filter_game_type_stacksize_medium, StacksizeClassification.MEDIUM);
            configureStacksizeSpecificButton(stacksizeFilterCriteria, seatPosition, filter_game_type_stacksize_any, filter_game_type_stacksize_large, StacksizeClassification.LARGE);

            // Rows are added in the order given by getSeatsForTablesize, so the on-screen seat
            // order follows that service.
            filter_game_type_stacksizes_container.addView(rowView);
        }
    }

    /**
     * Wires one specific stack box (small, medium or large) of a seat: toggling it adds or removes
     * its class in that seat's set, then the filters are re-constrained.
     */
    private void configureStacksizeSpecificButton(final SpotStacksizesFilterCriteria stacksizeFilterCriteria, final SeatPosition seatPosition, final RoundedRectCheckboxView filter_game_type_stacksize_any, final RoundedRectCheckboxView filter_game_type_stacksize, final StacksizeClassification stacksizeClassification) {
        filter_game_type_stacksize.setRoundedRectCheckboxListener(new RoundedRectCheckboxListener() {
            @Override
            public void onEvent(boolean turnedOnOrOff) {
                // The set was created in updateStacksizeOptions, so a row shown on screen always
                // has one to edit.
                Set<StacksizeClassification> set = stacksizeFilterCriteria.getSelectedSeatPositionStacksizeClassifications().get(seatPosition);
                if(turnedOnOrOff) {
                    set.add(stacksizeClassification);
                } else {
                    set.remove(stacksizeClassification);
                }

                constrainStage();
                constrainEvent();
                constrainStacksizeClassifications();
                clearResults();

                // Keeps "any" in step: for example, switching off SMALL when it was the seat's
                // only class empties the set and turns "any" back on.
                if(set.isEmpty()) {
                    filter_game_type_stacksize_any.toggleOnNoListener();
                } else {
                    filter_game_type_stacksize_any.toggleOffNoListener();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_type_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Scrolls the filter view back up to the filters, posted so it runs after any pending
            // layout; the target is the scroll view's own top offset, animated over 150 ms.
            case R.id.action_menu_search:
                ScrollView scrollView = findViewById(R.id.filter_scroll_view);

                scrollView.setSmoothScrollingEnabled(true);
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        View view = findViewById(R.id.filter_scroll_view);
                        ObjectAnimator scrollY = ObjectAnimator.ofInt(view, "scrollY", view.getTop());
                        scrollY.setDuration(150L);
                        scrollY.start();
                    }
                });

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads all spots in the background, then on the UI thread either offers a retry or wires the
     * filters and shows the first results.
     */
    private void loadAndRenderCards() {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<AllAvailableSpots>() {
            @Override
            public AllAvailableSpots doWorkInBackground() {
                return metadataRepository.fetchAllAvailableSpots();
            }
        }, new ProgressBarEnabledUiWork<AllAvailableSpots>() {
            @Override
            public void doWorkInForeground(AllAvailableSpots result) {
                if (result == null) {
                    // A null result leads to the no-connection prompt, whose listener restarts the
                    // whole load; the filters stay unwired until a load succeeds.
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRenderCards();
                        }
                    });
                    return;
                } else {
                    initializeFilters(result);
                }

                // Runs only after initializeFilters has stored result, which fetchEnabledSpots
                // needs.
                List<HrcMetadata> availableHrcMetadata = fetchEnabledSpots();
                renderCards(availableHrcMetadata);
            }
        });
    }

    /**
     * Clears earlier results, sorts a copy of the given spots and renders them as cards, or a
     * single no-results card if none match.
     */
    private void renderCards(List<HrcMetadata> availableHrcMetadata) {
        ViewGroup filter_results_container = clearResults();

        List<HrcMetadata> filteredMetadata = new ArrayList<HrcMetadata>(availableHrcMetadata);

        // Orders by game type priority, then average stack, then table size. With equal priority,
        // averages of 20 and 35 put the 20 spot first; only if both averages match does the
        // smaller table come first.
        Collections.sort(filteredMetadata, new Comparator<HrcMetadata>() {
            @Override
            public int compare(HrcMetadata left, HrcMetadata right) {
                int gameTypeCompare = Integer.compare(left.getGameType().getPriorityOrder(), right.getGameType().getPriorityOrder());
                if(gameTypeCompare != 0) {
                    return gameTypeCompare;
                }

                int stacksizeCompare = Integer.compare(left.getAverageStacksize(), right.getAverageStacksize());
                if(stacksizeCompare != 0) {
                    return stacksizeCompare;
                }

                return Integer.compare(left.getTablesize(), right.getTablesize());
            }
        });

        if(filteredMetadata.isEmpty()) {
            View filter_results_noresults_content = getLayoutInflater().inflate(R.layout.filter_results_noresults_card, null);
            filter_results_container.addView(filter_results_noresults_content);
        } else {
            renderResultsCards(filter_results_container, filteredMetadata);
        }

        final ScrollView filter_scroll_view = findViewById(R.id.filter_scroll_view);

        filter_scroll_view.setSmoothScrollingEnabled(true);
        // Posted so the scroll happens after the new cards have been laid out; it animates to just
        // below the results header over 300 ms.
        filter_scroll_view.post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.top_of_filter_results_container);
                ObjectAnimator scrollY = ObjectAnimator.ofInt(filter_scroll_view, "scrollY", view.getBottom());
                scrollY.setDuration(300L);
                scrollY.start();
            }
        });
    }

    /**
     * Builds one card per distinct event and stage pair among the filtered spots, each holding
     * that pair's spots as clickable rows.
     */
    private void renderResultsCards(ViewGroup filter_results_container, List<HrcMetadata> filteredMetadata) {
        // Cards follow HashSet iteration order, not the sort order; inside a card, rows keep the
        // sorted order because they are collected from the sorted list.
        Set<TournamentWsopResultsCardKey> keys = new HashSet<TournamentWsopResultsCardKey>();
        for(HrcMetadata metadata : filteredMetadata) {
            keys.add(new TournamentWsopResultsCardKey(metadata.getTournamentWsop().getEvent(), metadata.getTournamentWsop().getStage()));
        }

        for(TournamentWsopResultsCardKey key : keys) {
            View tournamentWsopResultsCard = getLayoutInflater().inflate(R.layout.tournament_wsop_results_card, null);
            filter_results_container.addView(tournamentWsopResultsCard);

            TextView filter_spots_results_card_top_badge_event_label = tournamentWsopResultsCard.findViewById(R.id.filter_spots_results_card_top_badge_event_label);
            filter_spots_results_card_top_badge_event_label.setText(key.getEvent().getLabel().toUpperCase());

            TextView filter_spots_results_card_top_badge_stage_label = tournamentWsopResultsCard.findViewById(R.id.filter_spots_results_card_top_badge_stage_label);
            filter_spots_results_card_top_badge_stage_label.setText(key.getStage().getLabel().toUpperCase());

            TextView seat_name_label = tournamentWsopResultsCard.findViewById(R.id.seat_name_label);
            // The same count fits every card, since fetchEnabledSpots keeps only spots whose table
            // size equals the criteria's.
            seat_name_label.setText(spotFilterCriteria.getTablesize() + " PLAYERS");

            ViewGroup grouped_results_container = tournamentWsopResultsCard.findViewById(R.id.grouped_results_container);

            List<HrcMetadata> filteredMetadatasForCard = new ArrayList<HrcMetadata>();
            for(HrcMetadata metadata : filteredMetadata) {
                if (key.getStage() == metadata.getTournamentWsop().getStage() && key.getEvent() == metadata.getTournamentWsop().getEvent()) {
                    filteredMetadatasForCard.add(metadata);
                }
            }

            // The size is read once; the check below places a separator after every row but the
            // last, so three rows get two separators.
            for (int i = 0, size = filteredMetadatasForCard.size(); i < size; i++) {
                final HrcMetadata metadata = filteredMetadatasForCard.get(i);

                if (key.getStage() == metadata.getTournamentWsop().getStage() || key.getEvent() == metadata.getTournamentWsop().getEvent()) {

                    View rowView = getLayoutInflater().inflate(R.layout.list_all_spots_row, null);

                    TextView list_all_spots_row_average_stacksize_total = rowView.findViewById(R.id.list_all_spots_row_average_stacksize_total);
                    list_all_spots_row_average_stacksize_total.setText(String.valueOf(metadata.getAverageStacksize()));

                    View list_all_spots_row_spot_description_container = rowView.findViewById(R.id.list_all_spots_row_spot_description_container);
                    if (StringUtils.isBlank(metadata.getDescription())) {
                        list_all_spots_row_spot_description_container.setVisibility(View.GONE);
                    } else {
                        TextView list_all_spots_row_spot_description = rowView.findViewById(R.id.list_all_spots_row_spot_description);
                        list_all_spots_row_spot_description.setText(metadata.getDescription());
                        list_all_spots_row_spot_description_container.setVisibility(View.VISIBLE);
                    }

                    ViewGroup list_all_spots_row_stacksizes_container = rowView.findViewById(R.id.list_all_spots_row_stacksizes_container);
                    list_all_spots_row_stacksizes_container.removeAllViews();

                    // One stack label per seat of the spot's table size, each formatted from that
                    // seat's starting stack.
                    List<SeatPosition> seatPositions = seatPositionLabelTypeService.getSeatsForTablesize(metadata.getTablesize());
                    for (int j = 0, jSize = seatPositions.size(); j < jSize; j++) {
                        SeatPosition seatPosition = seatPositions.get(j);

                        View indStacksizeView = getLayoutInflater().inflate(R.layout.list_all_spots_row_individual_stacksize_first, null);

                        TextView list_all_spots_row_seat_label = indStacksizeView.findViewById(R.id.list_all_spots_row_seat_label);
                        list_all_spots_row_seat_label.setText(seatPosition.getLabel());

                        TextView list_all_spots_row_individual_stacksize_label = indStacksizeView.findViewById(R.id.list_all_spots_row_individual_stacksize_label);
                        list_all_spots_row_individual_stacksize_label.setText(PokerRangeFormatter.formatForStartingStacksize(metadata.getStartingStacksizes().get(seatPosition)));

                        list_all_spots_row_stacksizes_container.addView(indStacksizeView);
                    }

                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the chosen spot's range by its metadata key, tagged "WSOP".
                            PokerRangeBooter.openRange(FilterTournamentWsopTypeActivity.this, metadata.getKey(), "WSOP");
                        }
                    });

                    grouped_results_container.addView(rowView);
                    if (i < (size - 1)) {
                        grouped_results_container.addView(getLayoutInflater().inflate(R.layout.list_all_spots_row_seperator, null));
                    }
                }

            }
        }
    }

    /**
     * Empties the results area and returns it so renderCards can fill the same container.
     */
    private ViewGroup clearResults() {
        ViewGroup filter_results_container = findViewById(R.id.filter_results_container);
        filter_results_container.removeAllViews();
        return filter_results_container;
    }

    /**
     * Returns the spots that match the current table size, WSOP game type, stage and event
     * selections (an empty set means every stage or event), plus the per-seat stack class
     * selection. result must already be set.
     */
    private List<HrcMetadata> fetchEnabledSpots() {
        List<HrcMetadata> filteredMetadata = new ArrayList<HrcMetadata>();

        // The label lets the inner per-seat loop reject the whole spot as soon as one seat fails
        // its stack selection.
        spotsIter: for(HrcMetadata metadata : result.getMetadatas()) {
            if(metadata.getTablesize() != spotFilterCriteria.getTablesize()) {
                continue;
            }

            if(metadata.getGameType() != GameType.TOURNAMENT_WSOP) {
                continue;
            }

            if (metadata.getTournamentWsop() == null) {
                continue;
            }

            // The set is read live from the criteria, so while fetchEnabledSpotsIgnoring has
            // cleared it, every stage passes here.
            Set<HrcTournamentWsopStage> stages = spotFilterCriteria.getStages();
            if(!stages.isEmpty()) {
                if (!stages.contains(metadata.getTournamentWsop().getStage())) {
                    continue;
                }
            }

            Set<HrcTournamentWsopEvent> events = spotFilterCriteria.getEvents();
            if (!events.isEmpty() && !events.contains(metadata.getTournamentWsop().getEvent())) {
                continue;
            }

            // Each seat the spot classifies is checked against the user's choice for that seat.
            // With a seat classified MEDIUM and a selection of only SMALL, the spot is dropped;
            // with an empty selection that seat accepts any class.
            Map<SeatPosition, StacksizeClassification> stacksizeClassifications = metadata.getStacksizeClassifications();
            for(SeatPosition seatPosition : stacksizeClassifications.keySet()) {
                StacksizeClassification stacksizeClassification = stacksizeClassifications.get(seatPosition);

                Set<StacksizeClassification> selectedClassifications = spotFilterCriteria.getStacksizes().getSelectedSeatPositionStacksizeClassifications().get(seatPosition);
                // a seat without a selection entry excludes the spot
                if (selectedClassifications == null) {
                    continue spotsIter;
                }
                if (selectedClassifications.isEmpty()) {
                    // An empty selection only skips this seat; the remaining seats of the spot are
                    // still checked.
                    continue;
                } else {
                    if (!selectedClassifications.contains(stacksizeClassification)) {
                        continue spotsIter;
                    }
                }
            }

            filteredMetadata.add(metadata);
        }
        return filteredMetadata;
    }

    /**
     * fetchEnabledSpots with one of the criteria's selections left out for the call, so a box
     * for that selection stays enabled while other choices allow it.
     */
    private <T> List<HrcMetadata> fetchEnabledSpotsIgnoring(Set<T> selection) {
        // The copy is taken before clearing, because the set passed in is the live criteria set
        // and is refilled from this copy once the filter has run.
        Set<T> selected = new HashSet<T>(selection);
        selection.clear();
        List<HrcMetadata> filteredMetadata = fetchEnabledSpots();
        selection.addAll(selected);
        return filteredMetadata;
    }

    /**
     * Enables a stack box only if some spot passing the full current filter, stack selections
     * included, has that class for that seat, and a seat's "any" box only if some such spot
     * classifies that seat at all.
     */
    private void constrainStacksizeClassifications() {
        List<HrcMetadata> filteredMetadata = fetchEnabledSpots();
        Set<SeatPosition> enabledAnyButtonSeats = new HashSet<SeatPosition>();
        Set<StacksizeClassificationViewKey> enabledStacksizeButtonKeys = new HashSet<StacksizeClassificationViewKey>();

        for(HrcMetadata metadata : filteredMetadata) {
            Map<SeatPosition, StacksizeClassification> stacksizeClassifications = metadata.getStacksizeClassifications();

            for(Map.Entry<SeatPosition, StacksizeClassification> entry:stacksizeClassifications.entrySet()) {
                enabledAnyButtonSeats.add(entry.getKey());
                enabledStacksizeButtonKeys.add(new StacksizeClassificationViewKey(entry.getKey(), entry.getValue()));
            }
        }

        // Only the boxes in the current rows are touched, since both view maps are rebuilt with
        // each table size change.
        for(Map.Entry<StacksizeClassificationViewKey, RoundedRectCheckboxView> entry : stacksizeClassificationViewMap.entrySet()) {
            if(!enabledStacksizeButtonKeys.contains(entry.getKey())) {
                entry.getValue().toggleDisabled();
            } else {
                entry.getValue().toggleEnabled();
            }
        }

        for(Map.Entry<SeatPosition, RoundedRectCheckboxView> entry:anyStacksizeClassificationViewMap.entrySet()) {
            if(!enabledAnyButtonSeats.contains(entry.getKey())) {
                entry.getValue().toggleDisabled();
            } else {
                entry.getValue().toggleEnabled();
            }
        }
    }

    /**
     * Enables a stage box only if a spot matching the current filter, stages aside, is at that
     * stage, so further stages can be added to a selection.
     */
    private void constrainStage() {
        // With events {MAIN} chosen, this finds every MAIN spot at the chosen table size whose
        // seat stacks fit the stack selection, whatever its stage; each stage found among them
        // gets an enabled box.
        List<HrcMetadata> filteredMetadata = fetchEnabledSpotsIgnoring(spotFilterCriteria.getStages());

        Set<HrcTournamentWsopStage> enabledStageButtons = new HashSet<HrcTournamentWsopStage>();
        for(HrcMetadata metadata : filteredMetadata) {
            enabledStageButtons.add(metadata.getTournamentWsop().getStage());
        }

        for(Map.Entry<HrcTournamentWsopStage, RoundedRectCheckboxView> entry : tournamentWsopMetadataStageViewMap.entrySet()) {
            if(!enabledStageButtons.contains(entry.getKey())) {
                entry.getValue().toggleDisabled();
            } else {
                entry.getValue().toggleEnabled();
            }
        }
    }

    /**
     * Enables an event box only if a spot matching the current filter, events aside, belongs to
     * that event.
     */
    private void constrainEvent() {
        // Stages and stack selections still apply here; only the event selection is set aside for
        // the call.
        List<HrcMetadata> filteredMetadata = fetchEnabledSpotsIgnoring(spotFilterCriteria.getEvents());

        Set<HrcTournamentWsopEvent> enabledButtons = new HashSet<HrcTournamentWsopEvent>();
        for(HrcMetadata metadata : filteredMetadata) {
            enabledButtons.add(metadata.getTournamentWsop().getEvent());
        }

        for(Map.Entry<HrcTournamentWsopEvent, RoundedRectCheckboxView> entry : tournamentWsopMetadataEventViewMap.entrySet()) {
            if(!enabledButtons.contains(entry.getKey())) {
                entry.getValue().toggleDisabled();
            } else {
                entry.getValue().toggleEnabled();
            }
        }
    }

}
