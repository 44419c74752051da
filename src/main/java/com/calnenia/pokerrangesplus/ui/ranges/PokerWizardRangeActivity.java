/*
 * Shows a preflop solver spot as a 13-by-13 hand grid, where each hand cell is filled with one
 * coloured share per action, plus a legend and a horizontal strip of seat cards. The strip shows
 * the seats that acted before, the seat to act now and the seats still to come. The first load
 * runs in loadAndRenderRange: metadata and the wizard node are fetched in the background while
 * download progress is shown, then renderRange draws the chart and renderNodes builds the strip.
 * Tapping an action button or a future seat goes through actionChosen, which fetches a new node
 * and redraws both. Tapping a past or current card only redraws the chart for that node. The
 * wizard state lives in shared fields, and a daily free-lookup limit can cover the screen with a
 * lock overlay.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.broker.FileDownloadListener;
import com.calnenia.pokerrangesplus.coach.CoachService;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.PokerRangeServiceActualDownloadStartedListener;
import com.calnenia.pokerrangesplus.spots.PokerWizardRangeService;
import com.calnenia.pokerrangesplus.spots.metadata.AllSpotsMetadataRepository;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionEvaluation;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardFutureNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardPastNode;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.ui.ranges.metadata.MetadataCardRendererFactory;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.views.RangeCellPercentageBackground;
import com.calnenia.pokerrangesplus.ui.views.RangeCellPercentageItem;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the wizard state in instance fields shared by the load, render and click paths; the
 * background load writes hrcMetadata and wizardNode before the UI step reads them.
 */
public class PokerWizardRangeActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Intent extra names for the spot key and the screen title; openRange writes them and
     * performFirstInit reads them back, so both sides must use these constants.
     */
    private static final String BUNDLE_KEY_ID = "PokerRangeActivity.BUNDLE_KEY_ID";
    private static final String BUNDLE_SCREEN_TITLE_ID = "PokerRangeActivity.BUNDLE_SCREEN_TITLE_ID";

    /**
     * Row container ids of the chart in top-to-bottom order; createChartView indexes this list
     * with counter / 13, so entry i must be the i-th row in the layout.
     */
    private static final List<Integer> ROW_IDS = Arrays.asList(
            R.id.nash_chart_row_1,
            R.id.nash_chart_row_2,
            R.id.nash_chart_row_3,
            R.id.nash_chart_row_4,
            R.id.nash_chart_row_5,
            R.id.nash_chart_row_6,
            R.id.nash_chart_row_7,
            R.id.nash_chart_row_8,
            R.id.nash_chart_row_9,
            R.id.nash_chart_row_10,
            R.id.nash_chart_row_11,
            R.id.nash_chart_row_12,
            R.id.nash_chart_row_13
    );
    /**
     * Cell ids within one row; the same ids repeat in every row, which is why cells are always
     * looked up through their row container rather than from the whole chart.
     */
    private static final List<Integer> ROW_CELL_IDS = Arrays.asList(
            R.id.nash_chart_cell_1,
            R.id.nash_chart_cell_2,
            R.id.nash_chart_cell_3,
            R.id.nash_chart_cell_4,
            R.id.nash_chart_cell_5,
            R.id.nash_chart_cell_6,
            R.id.nash_chart_cell_7,
            R.id.nash_chart_cell_8,
            R.id.nash_chart_cell_9,
            R.id.nash_chart_cell_10,
            R.id.nash_chart_cell_11,
            R.id.nash_chart_cell_12,
            R.id.nash_chart_cell_13
    );
    /**
     * Spot key from the intent; used for every fetch, for the metadata lookup and when opening the
     * info screen.
     */
    private String key;
    private String screenTitle;
    private AllSpotsMetadataRepository metadataRepository;
    /**
     * Fetches wizard nodes for the key, both the initial spot and a spot positioned at a given
     * node number.
     */
    private PokerWizardRangeService pokerRangeService;
    private LookupRangeViewerTrackingRegistry rangeViewerTrackingRegistry;
    private TextView full_screen_loading_download_update;
    private CoachService coachService;
    /**
     * Maps each hand to its cell in the most recently built chart; createChartView refills it on
     * every call, so after renderRange swaps the chart in, the entries point at the cells on
     * screen.
     */
    private Map<NashHand, ViewGroup> handToCellsCache = new HashMap<>();
    private List<SelectedOptimisedActionHistoryItem> selectedItems = new ArrayList<>();
    /**
     * Spot metadata, loaded in the background from the repository or, failing that, from the
     * active coach group; null until then, and it stays null when neither source knows the key.
     */
    private HrcMetadata hrcMetadata;
    private View feature_locked_container;
    private ViewGroup range_chart_legend;
    /**
     * Latest wizard state returned by the service: the node whose actions are offered, plus the
     * past and future nodes that are shown as cards.
     */
    private SpotWizardNode wizardNode;
    /**
     * Set when the last chosen action has no follow-up node; the strip then stays on the same node
     * and marks that action as chosen on the current card.
     */
    private boolean showingPendingAction;
    /**
     * The chosen action that has no follow-up node; it is non-null only while showingPendingAction
     * is true.
     */
    private OptimisedAction pendingAction;
    private LookupRangeViewerTrackingRegistry trackingRegistry;
    private ViewGroup extended_header_container;
    /**
     * Card of the node the wizard is at; its border is restored with the current-node style
     * whenever another card is selected.
     */
    private View currentCardContainer;
    /**
     * Card whose range is on screen; it starts as the current card after each renderNodes and
     * moves as the user taps other cards.
     */
    private View selectedCardContainer;
    /**
     * Node whose range the chart shows. renderRange sets it, and renderNodes and the card click
     * handlers compare against it, so it must be set before renderNodes runs.
     */
    private OptimisedNode nodeShowingRange;

    /**
     * Starts this screen for a spot; the key must be non-empty or performFirstInit reports
     * failure.
     */
    public static void openRange(Activity parent, String key, String screenTitle) {
        Intent myIntent = new Intent(parent, PokerWizardRangeActivity.class);
        myIntent.putExtra(BUNDLE_KEY_ID, key);
        myIntent.putExtra(BUNDLE_SCREEN_TITLE_ID, screenTitle);
        parent.startActivity(myIntent);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.preflop_range_title;
    }

    @Override
    protected String getScreenTitle() {
        return screenTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preflop_wizard_range;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views and services are wired before loadAndRenderRange, which needs the repositories,
        // the service, the lock overlay and the download text view.
        extended_header_container = findViewById(R.id.extended_header_container);

        coachService = new CoachService(this);

        feature_locked_container = findViewById(R.id.feature_locked_container);

        trackingRegistry = new LookupRangeViewerTrackingRegistry(this);
        // The learn-more button sits in the lock overlay and leads to the upgrade offer.
        findViewById(R.id.dialog_upgrade_button_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpgradePropositionActivity.startUpgradePropositionActivity(PokerWizardRangeActivity.this);
            }
        });

        range_chart_legend = findViewById(R.id.range_chart_legend);

        metadataRepository = new AllSpotsMetadataRepository(this);

        PokerRangesPlusLogger.i("Loading range with key [" + key + "]");
        pokerRangeService = new PokerWizardRangeService(this);

        full_screen_loading_download_update = findViewById(R.id.full_screen_loading_download_update);

        rangeViewerTrackingRegistry = new LookupRangeViewerTrackingRegistry(this);

        // Starts the first load; it returns early with the lock overlay when today's allowance is
        // already used.
        loadAndRenderRange();
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu; this adds items to the action bar itself if present
        getMenuInflater().inflate(R.menu.poker_range_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml
        int id = item.getItemId();

        switch (id) {
            case R.id.action_spot_training:
                // hrcMetadata is null while no spot is loaded (e.g. a locked viewer).
                if (hrcMetadata != null) {
                    // Offers training on this spot, passing its game type and key.
                    new ShowSpotTrainingOptionsDialog(this, hrcMetadata.getGameType(), hrcMetadata.getKey()).show();
                }
                return true;
            case R.id.poker_range_info:
                // Without a loaded node there is nothing to describe, so the item is consumed and
                // nothing opens.
                if (wizardNode != null) {
                    OptimisedNode currentNode = wizardNode.getOptimisedNode();
                    // Passes the current node both as its node number and player and as JSON, with
                    // its hands serialised separately.
                    PokerRangeMetadataActivity.openRange(this, key, screenTitle, currentNode.getNode(), currentNode.getPlayer(), JsonHandler.toJson(currentNode), JsonHandler.toJson(currentNode.getHands()));
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected boolean performFirstInit() {
        // Reads the spot key and title from the launching intent. It returns true only when extras
        // exist and the key is non-empty, so a launch that did not come through openRange yields
        // false.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            key = extras.getString(BUNDLE_KEY_ID);
            screenTitle = extras.getString(BUNDLE_SCREEN_TITLE_ID);

            return StringUtils.isNotEmpty(key);
        }

        return false;
    }


    /**
     * Loads metadata and the wizard node off the UI thread, then draws the chart, the seat strip
     * and the metadata card. A null node is treated as no connection and offers a retry, which
     * reruns this whole method including the lock check.
     */
    private void loadAndRenderRange() {
        // A user over the free daily limit gets the lock overlay and nothing is fetched.
        if (!isAllowedToPlayNextGame()) {
            lockIfRequired();
            return;
        }

        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<SpotWizardNode>() {

            @Override
            public SpotWizardNode doWorkInBackground() {
                // Repository metadata comes first; the coach group is only asked when the
                // repository has nothing for this key.
                hrcMetadata = metadataRepository.fetchHrcMetadataFor(key);

                if (hrcMetadata == null) {
                    hrcMetadata = coachService.fetchSpotFromActiveCoachGroup(key);
                }

                // The first listener fires only when the service reports that a download has
                // actually started, so the full-screen download overlay appears only then. The
                // second listener reports byte and node progress into that overlay.
                wizardNode = pokerRangeService.fetchSpot(key, new PokerRangeServiceActualDownloadStartedListener() {
                    @Override
                    public void onEvent() {
                        // The callback can come from the loading thread, so view changes are
                        // posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.downloading_spot_full_screen_loading_container).setVisibility(View.VISIBLE);
                                // Show the spot's metadata while it downloads
                                renderInProgressMetadataBoxFor(hrcMetadata);
                            }
                        });
                    }
                }, new MyFileDownloadListener());

                return wizardNode;
            }

        }, new ProgressBarEnabledUiWork<SpotWizardNode>() {

            @Override
            public void doWorkInForeground(SpotWizardNode loadedWizardNode) {
                // The download overlay is hidden on both outcomes, including when it was never
                // shown.
                findViewById(R.id.downloading_spot_full_screen_loading_container).setVisibility(View.GONE);
                if (loadedWizardNode == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRenderRange();
                        }
                    });
                } else {
                    // renderRange must run before renderNodes, because renderNodes compares every
                    // card with the nodeShowingRange that renderRange sets.
                    renderRange(loadedWizardNode.getOptimisedNode());
                    renderNodes();
                    // The metadata card is skipped when neither source had metadata for the key.
                    if (hrcMetadata != null) {
                        renderSpotMetadataCard();
                    }
                }
            }

        }, false);
    }

    /**
     * Handles a tap on an action button: decides which node to fetch, loads it with a progress
     * bar, counts one lookup for today and redraws. An action whose getNode() is null has no
     * follow-up node, so the wizard stays on parentNode and keeps the action as pendingAction;
     * otherwise it moves to the action's node. Example: an action leading to node 7 fetches node
     * 7, while an action with no node refetches parentNode's own number.
     */
    private void actionChosen(OptimisedAction selectedAction, final OptimisedNode parentNode) {
        // Re-render the map
        final Integer nextNode;

        if (selectedAction.getNode() == null) {
            showingPendingAction = true;
            pendingAction = selectedAction;
            nextNode = parentNode.getNode();
        } else {
            showingPendingAction = false;
            pendingAction = null;

            nextNode = selectedAction.getNode();
        }

        // The flag and the pending action are set before the fetch, so renderNodes, which runs
        // after it, knows which current-card layout to build.
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<SpotWizardNode>() {
            @Override
            public SpotWizardNode doWorkInBackground() throws FeatureLockedException {
                return pokerRangeService.fetchSpotAndNode(key, nextNode);
            }
        }, new ProgressBarEnabledUiWork<SpotWizardNode>() {

            @Override
            public void doWorkInForeground(SpotWizardNode wizardNode) {
                PokerWizardRangeActivity.this.wizardNode = wizardNode;
                // Each chosen action counts as one lookup for today. lockIfRequired then shows the
                // overlay if this used up the last free lookup, and the new range is still drawn
                // underneath.
                rangeViewerTrackingRegistry.incrementForToday();
                lockIfRequired();
                renderRange(wizardNode.getOptimisedNode());
                renderNodes();
            }
        });
    }

    /**
     * Gives each of the node's actions a colour resource. Actions are sorted with the display
     * comparator. Types R, A and B share a ladder of bet colours assigned in that order, and every
     * other type uses its own type colour. Example: sorted actions F, C, R, R, A give F and C
     * their type colours and give R, R, A bet_0, bet_1 and bet_2. The fifth and any later bets all
     * get bet_4.
     */
    private Map<OptimisedAction, Integer> createActionsToColorId(final OptimisedNode optimisedRange) {
        // Sorting a copy leaves the node's own list untouched here.
        List<OptimisedAction> actions = new ArrayList<>(optimisedRange.getActions());
        Collections.sort(actions, new RangeCellDisplayActionComparator());

        Map<OptimisedAction, Integer> actionsToColor = new HashMap<>();
        int betCount = 0;

        for (OptimisedAction action : actions) {
            switch (action.getType()) {
                // In these case labels R, A and B are action type constants, not the resources
                // class used for R.color below.
                case R:
                case A:
                case B:
                    if (betCount == 0) {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_0);
                    } else if (betCount == 1) {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_1);
                    } else if (betCount == 2) {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_2);
                    } else if (betCount == 3) {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_3);
                    } else if (betCount == 4) {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_4);
                    } else {
                        actionsToColor.put(action, R.color.training_gto_details_range_selection_bet_4);
                    }

                    ++betCount;
                    break;
                default:
                    actionsToColor.put(action, action.getType().getColorResourceId());
                    break;
            }

        }


        return actionsToColor;
    }

    /**
     * Builds a detached 13-by-13 chart view. It labels every cell with its hand in NashHand order
     * and greys all of them out, then enables and fills only the hands present in the display
     * items. The view is not attached here; renderRange adds it to the screen.
     */
    private View createChartView(List<RangeCellDisplayItem> rangeCellDisplayItems) {
        View range_chart_view = getLayoutInflater().inflate(R.layout.range_chart, null);

        // Start every cell with a disabled hand label
        for (Integer rowId : ROW_IDS) {
            ViewGroup rowContainer = range_chart_view.findViewById(rowId);
            for (Integer cellContainerId : ROW_CELL_IDS) {
                ViewGroup cellContainer = rowContainer.findViewById(cellContainerId);
                TextView handLabel = cellContainer.findViewById(R.id.nash_chart_cell_hand);
                handLabel.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabelDisabled);
            }
        }

        // Hands are laid out in NashHand declaration order, 13 per row: counter 14 gives
        // rowPosition 1 and cellsInRowPosition 1, the second cell of the second row. The 13 row
        // ids hold at most 169 hands.
        int counter = 0;
        NashHand[] nashHands = NashHand.values();

        ViewGroup rowContainer = null;

        for (NashHand nashHand : nashHands) {
            int cellsInRowPosition = counter % 13;
            int rowPosition = counter / 13;

            // A row container is looked up only at the start of each row and is reused for that
            // row's 13 cells.
            if (cellsInRowPosition == 0) {
                rowContainer = range_chart_view.findViewById(ROW_IDS.get(rowPosition));
            }

            ViewGroup cellContainer = rowContainer.findViewById(ROW_CELL_IDS.get(cellsInRowPosition));
            TextView handLabel = cellContainer.findViewById(R.id.nash_chart_cell_hand);
            handLabel.setText(nashHand.getLabel());

            // Refilled on every call, so the cache follows the chart being built.
            handToCellsCache.put(nashHand, cellContainer);

            handLabel.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabelDisabled);

            ++counter;
        }

        // Now for each hand which needs representation in the chart, render correctly. Hands cells not in this list should be left as lightly disabled look
        for (int i = 0; i < rangeCellDisplayItems.size(); i++) {

            // The hand's cell comes from the cache, which holds every NashHand after the loop
            // above.
            RangeCellDisplayItem rangeCellDisplayItem = rangeCellDisplayItems.get(i);

            List<RangeCellDisplayItemAction> rangeCellDisplayItemActions = rangeCellDisplayItem.getRangeCellDisplayItemActions();

            NashHand hand = rangeCellDisplayItem.getHand();

            ViewGroup cellContainer = handToCellsCache.get(hand);

            RangeCellPercentageBackground cellPercentageBackground = cellContainer.findViewById(R.id.range_percentage_cell_background);
            cellPercentageBackground.setGuarantee100PercentFill(true);

            TextView handLabel = cellContainer.findViewById(R.id.nash_chart_cell_hand);
            handLabel.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabel);

            // Create a hand percentage item for each cell item
            for (RangeCellDisplayItemAction rangeCellDisplayItemAction : rangeCellDisplayItemActions) {
                // Each action's share is drawn with its mapped colour, its frequency and the
                // hand's weight; the action itself is kept on the item as well.
                RangeCellPercentageItem rangeCellPercentageItem = new RangeCellPercentageItem(rangeCellDisplayItemAction.getColorResourceId(), rangeCellDisplayItemAction.getFrequency(), rangeCellDisplayItem.getWeight());
                rangeCellPercentageItem.setAction(rangeCellDisplayItemAction.getAction());

                cellPercentageBackground.addPercentage(rangeCellPercentageItem);
            }
        }

        return range_chart_view;
    }

    /**
     * Turns each hand of the node into a display item with the hand's weight and one entry per
     * evaluated action: the action's type, its played frequency and its colour. The colour comes
     * from a map keyed by the node's actions, so an evaluation's action must equal one of them for
     * a colour to be found.
     */
    private List<RangeCellDisplayItem> createRangeCellDisplayItems(final OptimisedNode optimisedRange) {
        Map<OptimisedAction, Integer> colorLookupByAction = createActionsToColorId(optimisedRange);

        List<OptimisedNashHand> nashHands = optimisedRange.getHands();
        List<RangeCellDisplayItem> rangeCellDisplayItems = new ArrayList<>();

        for (OptimisedNashHand hand : nashHands) {
            RangeCellDisplayItem rangeCellDisplayItem = new RangeCellDisplayItem(hand.getHand(), hand.getWeight());
            rangeCellDisplayItems.add(rangeCellDisplayItem);

            for (OptimisedActionEvaluation evaluation : hand.getEvaluations()) {
                RangeCellDisplayItemAction action = new RangeCellDisplayItemAction(evaluation.getAction().getType(), evaluation.getPlayed(), colorLookupByAction.get(evaluation.getAction()));
                action.setAction(evaluation.getAction());
                rangeCellDisplayItem.getRangeCellDisplayItemActions().add(action);
            }
        }

        return rangeCellDisplayItems;
    }

    /**
     * Marks a card with the current-node border.
     */
    private void highlightCurrentNodeBadge(View cardView) {
        View strategy_node_card_card_border = cardView.findViewById(R.id.strategy_node_card_card_border);
        strategy_node_card_card_border.setBackgroundResource(R.drawable.strategy_node_card_action_card_bg_current);
    }

    /**
     * Marks a card with the selected border, the same drawable that highlightSelectedNodeBadge
     * uses.
     */
    private void highlightSeatNode(ViewGroup seatView) {
        View target = seatView.findViewById(R.id.strategy_node_card_card_border);
        target.setBackgroundResource(R.drawable.strategy_node_card_action_card_bg_selected);
    }

    private void highlightSelectedNodeBadge(View cardView) {
        View strategy_node_card_card_border = cardView.findViewById(R.id.strategy_node_card_card_border);
        strategy_node_card_card_border.setBackgroundResource(R.drawable.strategy_node_card_action_card_bg_selected);
    }

    /**
     * Adds one button row to the card for each action of the node, in display-comparator order so
     * the rows match the legend. Amounts are appended only for types that show them. The row whose
     * action id equals currentlySelected's is drawn as selected, and passing null leaves every row
     * plain. A tap sends the action, with this node as its parent, to actionChosen.
     */
    private void initializeActionButtonChoiceBehaviour(final View seatView, final OptimisedNode node, OptimisedAction currentlySelected) {
        List<OptimisedAction> actions = node.getActions();

        Collections.sort(actions, new RangeCellDisplayActionComparator());

        ViewGroup actionContainer = seatView.findViewById(R.id.strategy_node_card_actions_container);
        for (int i = 0; i < actions.size(); i++) {
            final OptimisedAction action = actions.get(i);
            View actionFrame = getLayoutInflater().inflate(R.layout.strategy_node_card_action_row, null);
            actionContainer.addView(actionFrame);

            TextView strategy_node_card_action_row_seat_action_label = actionFrame.findViewById(R.id.strategy_node_card_action_row_seat_action_label);
            String label = action.getType().getLabel();

            if (action.getType().isShowAmount()) {
                label = label + " " + PokerRangeFormatter.formatForBigBlinds(action.getAmount());
            }

            strategy_node_card_action_row_seat_action_label.setText(label);
            View highlight_row = actionFrame.findViewById(R.id.highlight_row);

            // Actions are matched by their ids rather than by object identity.
            if (currentlySelected != null && currentlySelected.getActionId().equals(action.getActionId())) {
                highlight_row.setBackgroundResource(R.drawable.strategy_node_card_action_row_button_bg_selected);
            } else {
                highlight_row.setBackgroundResource(R.drawable.strategy_node_card_action_row_button_bg);
            }

            highlight_row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionChosen(action, node);
                }
            });
        }
    }

    /**
     * True for upgraded users, or while today's remaining free lookups are above zero.
     */
    private boolean isAllowedToPlayNextGame() {
        return getLicenseRegistry().isUpgraded() || trackingRegistry.getRemainingToday() > 0;
    }

    /**
     * This only shows the overlay; nothing in this class hides it again.
     */
    private void lockIfRequired() {
        // Need to check number of hands remaining here. If >0 or upgraded then allowed to play. Otherwise not
        if (!isAllowedToPlayNextGame()) {
            PokerRangesPlusLogger.w("User is not upgraded and they have no more remaining free lookups for the day. Not rendering next range.");
            // Show the locked feature overlay
            feature_locked_container.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Clears the container first, so repeated download-start events leave one card rather than a
     * stack of them.
     */
    private void renderInProgressMetadataBoxFor(HrcMetadata myHrcMetadata) {
        MetadataCardRendererFactory metadataCardRendererFactory = new MetadataCardRendererFactory(this);

        ViewGroup container = findViewById(R.id.downloading_spot_full_screen_loading_metadata_container);
        container.removeAllViews();
        View view = metadataCardRendererFactory.createRendererFor(myHrcMetadata).renderViewFor(myHrcMetadata);
        container.addView(view);
    }

    /**
     * Rebuilds the seat strip from wizardNode: past nodes with their chosen action marked, then
     * the current node, then future nodes. Each card shows the seat, the stack in big blinds and,
     * when the metadata holds one for that seat, a bounty. Reads nodeShowingRange and hrcMetadata,
     * so renderRange and the metadata load must come first.
     */
    private void renderNodes() {
        // Now wind back through the node numbers in the wizard node and display each
        ViewGroup range_chart_history_container = findViewById(R.id.range_chart_history_container);
        // Old cards are removed so repeated calls do not duplicate the strip.
        range_chart_history_container.removeAllViews();

        // lastSeatView ends up as the scroll target, the card just before the one whose range is
        // shown. With past cards A, B, C: if B is shown, the strip scrolls to A; if the current
        // card is shown, it scrolls to C. If the first past card is shown, the target is null and
        // no scroll happens.
        ViewGroup lastSeatView = null;
        ViewGroup seatViewToScrollTo = null;

        // Render past nodes
        for (final SpotWizardPastNode pastNode : wizardNode.getPastNodes()) {
            final ViewGroup seatView = (ViewGroup) getLayoutInflater().inflate(R.layout.wizard_node_card, null);

            SeatPosition seat = pastNode.getOptimisedNode().getPlayer();
            BigDecimal stacksize = pastNode.getOptimisedNode().getCurrentStacksize();

            TextView strategy_node_card_seat = seatView.findViewById(R.id.strategy_node_card_seat);
            strategy_node_card_seat.setText(seat.getLabel());

            TextView strategy_node_card_stacksize = seatView.findViewById(R.id.strategy_node_card_stacksize);
            strategy_node_card_stacksize.setText(PokerRangeFormatter.formatForBigBlinds(stacksize));


            if (nodeShowingRange.isSameNode(pastNode.getOptimisedNode())) {
                highlightSeatNode(seatView);
                seatViewToScrollTo = lastSeatView;
            }

            // A past node's card marks the action that was taken at that node.
            initializeActionButtonChoiceBehaviour(seatView, pastNode.getOptimisedNode(), pastNode.getOptimisedAction());

            // Add behaviour for seat view to click node
            seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card that is already shown does nothing.
                    if (nodeShowingRange.isSameNode(pastNode.getOptimisedNode())) {
                        return;
                    }

                    // The order matters: the old selection loses its border, the current card gets
                    // back its current-node border even when it was the old selection, and only
                    // then is the tapped card marked.
                    unHighlightSelectedNodeBadge(selectedCardContainer);
                    highlightCurrentNodeBadge(currentCardContainer);
                    highlightSelectedNodeBadge(seatView);

                    // The range is drawn on the UI thread through runOnUiThread, and the loading
                    // indicator stays visible until that is done.
                    showLoading();
                    Thread t = new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    renderRange(pastNode.getOptimisedNode());
                                    hideLoading();
                                }
                            });
                        }
                    };
                    t.start();

                    // Recorded after the redraw is queued, so the next tap clears this card's
                    // border.
                    selectedCardContainer = seatView;
                }
            });

            // Get the bounty for this seat
            View extraRow = seatView.findViewById(R.id.range_chart_history_item_extra_row);
            // The bounty row stays hidden unless the general metadata, its seat bounty map and an
            // entry for this seat all exist.
            extraRow.setVisibility(View.GONE);
            if (hrcMetadata.getGeneralMetadata() != null && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal seatBounty = hrcMetadata.getGeneralMetadata().getSeatBounties().get(seat);
                TextView bountyValue = extraRow.findViewById(R.id.range_chart_history_item_bounty_value);
                if (seatBounty != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(seatBounty));
                    extraRow.setVisibility(View.VISIBLE);
                }
            }

            range_chart_history_container.addView(seatView);

            lastSeatView = seatView;
        }

        // Add in our current node.

        OptimisedNode previousSeatOptimisedNode = wizardNode.getOptimisedNode();

        // Card of the node the wizard is at; whichever branch builds it, its text is restyled
        // after the branches.
        ViewGroup currentSeatView;

        // With a pending action the current card marks that action as chosen; otherwise no action
        // is marked on it.
        if (showingPendingAction) {
            // Add the pending action to the last node.
            final ViewGroup seatView = (ViewGroup) getLayoutInflater().inflate(R.layout.wizard_node_card, null);
            currentSeatView = seatView;

            SeatPosition seat = wizardNode.getOptimisedNode().getPlayer();
            BigDecimal stacksize = wizardNode.getOptimisedNode().getCurrentStacksize();

            TextView strategy_node_card_seat = seatView.findViewById(R.id.strategy_node_card_seat);
            strategy_node_card_seat.setText(seat.getLabel());

            TextView strategy_node_card_stacksize = seatView.findViewById(R.id.strategy_node_card_stacksize);
            strategy_node_card_stacksize.setText(PokerRangeFormatter.formatForBigBlinds(stacksize));

            // If this card's range is not the one shown, the scroll target becomes the card before
            // the shown one; if it is shown, lastSeatView stays on the last past card.
            if (nodeShowingRange.isSameNode(wizardNode.getOptimisedNode())) {
                highlightSeatNode(seatView);
            } else {
                lastSeatView = seatViewToScrollTo;
            }

            // Add behaviour for seat view to click node
            seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the wizardNode field at tap time, so it compares with and draws
                    // whatever node is current then.
                    if (nodeShowingRange.isSameNode(wizardNode.getOptimisedNode())) {
                        return;
                    }

                    unHighlightSelectedNodeBadge(selectedCardContainer);
                    highlightCurrentNodeBadge(currentCardContainer);
                    highlightSelectedNodeBadge(seatView);

                    showLoading();
                    Thread t = new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    renderRange(wizardNode.getOptimisedNode());
                                    hideLoading();
                                }
                            });
                        }
                    };
                    t.start();

                    selectedCardContainer = seatView;
                }
            });

            // Get the bounty for this seat
            View extraRow = seatView.findViewById(R.id.range_chart_history_item_extra_row);
            extraRow.setVisibility(View.GONE);

            // Add in our pending choice
            initializeActionButtonChoiceBehaviour(seatView, wizardNode.getOptimisedNode(), pendingAction);

            if (hrcMetadata.getGeneralMetadata() != null && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal seatBounty = hrcMetadata.getGeneralMetadata().getSeatBounties().get(seat);
                TextView bountyValue = extraRow.findViewById(R.id.range_chart_history_item_bounty_value);
                if (seatBounty != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(seatBounty));
                    extraRow.setVisibility(View.VISIBLE);
                }
            }

            range_chart_history_container.addView(seatView);
        } else {
            // Add the current player/stacksize
            final ViewGroup seatView = (ViewGroup) getLayoutInflater().inflate(R.layout.wizard_node_card, null);
            currentSeatView = seatView;

            SeatPosition seat = wizardNode.getOptimisedNode().getPlayer();
            BigDecimal stacksize = wizardNode.getOptimisedNode().getCurrentStacksize();

            TextView strategy_node_card_seat = seatView.findViewById(R.id.strategy_node_card_seat);
            strategy_node_card_seat.setText(seat.getLabel());

            TextView strategy_node_card_stacksize = seatView.findViewById(R.id.strategy_node_card_stacksize);
            strategy_node_card_stacksize.setText(PokerRangeFormatter.formatForBigBlinds(stacksize));

            if (nodeShowingRange.isSameNode(wizardNode.getOptimisedNode())) {
                highlightSeatNode(seatView);
            } else {
                lastSeatView = seatViewToScrollTo;
            }

            // Get the bounty for this seat
            View extraRow = seatView.findViewById(R.id.range_chart_history_item_extra_row);
            extraRow.setVisibility(View.GONE);
            if (hrcMetadata.getGeneralMetadata() != null && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal seatBounty = hrcMetadata.getGeneralMetadata().getSeatBounties().get(seat);
                TextView bountyValue = extraRow.findViewById(R.id.range_chart_history_item_bounty_value);
                if (seatBounty != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(seatBounty));
                    extraRow.setVisibility(View.VISIBLE);
                }
            }

            // No action is marked, because none has been chosen at this node yet.
            initializeActionButtonChoiceBehaviour(seatView, wizardNode.getOptimisedNode(), null);

            // Add behaviour for seat view to click node
            seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nodeShowingRange.isSameNode(wizardNode.getOptimisedNode())) {
                        return;
                    }

                    unHighlightSelectedNodeBadge(selectedCardContainer);
                    highlightCurrentNodeBadge(currentCardContainer);
                    highlightSelectedNodeBadge(seatView);

                    showLoading();
                    Thread t = new Thread() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    renderRange(wizardNode.getOptimisedNode());
                                    hideLoading();
                                }
                            });
                        }
                    };
                    t.start();

                    selectedCardContainer = seatView;
                }
            });

            range_chart_history_container.addView(seatView);
        }

        // Update the card text so it is easier to see
        TextView strategy_node_card_seat = currentSeatView.findViewById(R.id.strategy_node_card_seat);
        // The seat and stack text of the current card use the current-node style in both branches.
        TextView strategy_node_card_stacksize = currentSeatView.findViewById(R.id.strategy_node_card_stacksize);
        strategy_node_card_seat.setTextAppearance(R.style.strategy_node_card_seat_current);
        strategy_node_card_stacksize.setTextAppearance(R.style.strategy_node_card_seat_current);

        // The current card and the selected card both start as this card, so the first tap
        // elsewhere clears its border and then restores its current-node border.
        currentCardContainer = currentSeatView;
        selectedCardContainer = currentSeatView;


        // Add the blank node seat info
        for (final SpotWizardFutureNode futureNode : wizardNode.getFutureNodes()) {

            // Future cards show the seats still to act; their action buttons call actionChosen
            // with their own node as the parent.
            final ViewGroup seatView = (ViewGroup) getLayoutInflater().inflate(R.layout.wizard_node_card, null);

            SeatPosition seat = futureNode.getOptimisedNode().getPlayer();
            BigDecimal stacksize = futureNode.getOptimisedNode().getCurrentStacksize();

            TextView strategy_node_card_seat2 = seatView.findViewById(R.id.strategy_node_card_seat);
            strategy_node_card_seat2.setText(seat.getLabel());

            TextView strategy_node_card_stacksize2 = seatView.findViewById(R.id.strategy_node_card_stacksize);
            strategy_node_card_stacksize2.setText(PokerRangeFormatter.formatForBigBlinds(stacksize));

            // Get the bounty for this seat
            View extraRow = seatView.findViewById(R.id.range_chart_history_item_extra_row);
            extraRow.setVisibility(View.GONE);
            if (hrcMetadata.getGeneralMetadata() != null && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal seatBounty = hrcMetadata.getGeneralMetadata().getSeatBounties().get(seat);
                TextView bountyValue = extraRow.findViewById(R.id.range_chart_history_item_bounty_value);
                if (seatBounty != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(seatBounty));
                    extraRow.setVisibility(View.VISIBLE);
                }
            }

            initializeActionButtonChoiceBehaviour(seatView, futureNode.getOptimisedNode(), null);

            // previousSeatOptimisedNode changes on each pass, so its value is copied into a final
            // local for the listener to capture; for the first future card it is the current node.
            final OptimisedNode finalPreviousSeatOptimisedNode = previousSeatOptimisedNode;

            // Add behaviour for seat view to click node
            seatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choose the fold node option automatically
                    // Find the fold action
                    OptimisedAction foldAction = null;

                    // Takes the first fold action of the preceding seat's node, so tapping a
                    // future seat folds the seat before it and fetches the resulting node; if
                    // there is no fold action, the tap does nothing.
                    for (OptimisedAction action : finalPreviousSeatOptimisedNode.getActions()) {
                        if (action.getType() == OptimisedActionType.F) {
                            foldAction = action;
                            break;
                        }
                    }

                    if (foldAction != null) {
                        actionChosen(foldAction, finalPreviousSeatOptimisedNode);
                    }
                }
            });

            range_chart_history_container.addView(seatView);

            // The next future card folds from this card's node.
            previousSeatOptimisedNode = futureNode.getOptimisedNode();
        }


        // After we've added everything, scroll to the seat before the one showing its range
        scrollToSeatView(lastSeatView);

        // The strip is made visible only after all its cards are added.
        range_chart_history_container.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the chart and legend for any node, current or not, and records that node as
     * nodeShowingRange. The chart view is built on the calling thread and swapped in on the UI
     * thread. Actions are sorted with the display comparator, so the legend rows follow the same
     * order as the action buttons.
     */
    private void renderRange(final OptimisedNode optimisedRange) {
        PokerRangesPlusLogger.i("Rendering node [" + optimisedRange.getNode() + "]");

        nodeShowingRange = optimisedRange;

        final List<OptimisedAction> actions = optimisedRange.getActions();
        Collections.sort(actions, new RangeCellDisplayActionComparator());

        List<RangeCellDisplayItem> rangeCellDisplayItems = createRangeCellDisplayItems(optimisedRange);

        // Built with the same rule as the chart colours, so each legend swatch matches its fill in
        // the chart.
        Map<OptimisedAction, Integer> actionsToColorId = createActionsToColorId(optimisedRange);

        final View chartView = createChartView(rangeCellDisplayItems);

        runOnUiThread(new Runnable() {


            @Override
            public void run() {
                ViewGroup chartContainer = findViewById(R.id.range_chart_container);
                chartContainer.removeAllViews();
                chartContainer.addView(chartView);

                // Now render the legend
                range_chart_legend.removeAllViews();

                // Adds one legend row per action: its type label, the amount in big blinds for
                // types that show one, and its overall frequency as a percentage, tinted with the
                // action's colour.
                for (OptimisedAction action : actions) {

                    View legendItem = getLayoutInflater().inflate(R.layout.range_chart_legend_item, null);
                    legendItem.setBackgroundResource(R.color.transparent);
                    ImageView imageView = legendItem.findViewById(R.id.legend_icon_marker);

                    imageView.setImageResource(R.drawable.legend_box_bg);

                    // The tint looks up the action in the colour map, and each sorted action is a
                    // key of that map.
                    imageView.setImageTintList(getResources().getColorStateList(actionsToColorId
                            .get(action)));
                    TextView legendText = legendItem.findViewById(R.id.legend_text_1);
                    String legendKeyText = action.getType().getLabel();
                    if (action.getType().isShowAmount()) {
                        legendKeyText = legendKeyText + " " + PokerRangeFormatter.formatForBigBlinds(action.getAmount());
                    }

                    legendKeyText = legendKeyText + " (" + PokerRangeFormatter.formatForFrequency(action.getFrequency()) + "%)";
                    legendText.setText(legendKeyText);

                    range_chart_legend.addView(legendItem);

                }
            }
        });
    }

    /**
     * Replaces the header with one card for hrcMetadata, built by the renderer the factory picks;
     * hrcMetadata must be non-null, which the caller checks.
     */
    private void renderSpotMetadataCard() {
        extended_header_container.removeAllViews();

        MetadataCardRendererFactory metadataCardRendererFactory = new MetadataCardRendererFactory(this);

        View metadataView = metadataCardRendererFactory.createRendererFor(hrcMetadata).renderViewFor(hrcMetadata);
        extended_header_container.addView(metadataView);
    }

    /**
     * Animates the strip over 300 ms until the given card's left edge sits at the start of the
     * visible area; a null card means no scroll. Posting to the scroller defers the work until
     * after the current UI pass, by which time the newly added card has a left position.
     */
    private void scrollToSeatView(final ViewGroup seatViewToScrollTo) {
        if (seatViewToScrollTo == null) {
            return;
        }

        final HorizontalScrollView range_chart_history_container_scroller = findViewById(R.id.range_chart_history_container_scroller);
        range_chart_history_container_scroller.setSmoothScrollingEnabled(true);

        range_chart_history_container_scroller.post(new  Runnable() {
            @Override
            public void run() {
                ObjectAnimator animation = ObjectAnimator.ofInt(range_chart_history_container_scroller, "scrollX", seatViewToScrollTo.getLeft());
                animation.setDuration(300);
                animation.start();
            }
        });
    }

    /**
     * Restores the plain border on a card; it is used on the previously selected card before
     * another card is highlighted.
     */
    private void unHighlightSelectedNodeBadge(View cardView) {
        View strategy_node_card_card_border = cardView.findViewById(R.id.strategy_node_card_card_border);
        strategy_node_card_card_border.setBackgroundResource(R.drawable.strategy_node_card_action_card_border);
    }

    /**
     * Turns download callbacks into a progress line in the full-screen overlay: megabytes so far,
     * then a preparing message, then the count of processed nodes. It keeps the last megabyte text
     * so the later messages can repeat it.
     */
    private class MyFileDownloadListener implements FileDownloadListener {
        private String latestMbString;

        @Override
        public void onSpotDownloadUpdate(long totalBytesDownloaded) {
            // Bytes are divided by 1,000,000 and rounded half-up to one decimal: 12,480,000 bytes
            // becomes 12.5, shown as 12.5mb.
            latestMbString = new BigDecimal(totalBytesDownloaded / 1000000F).setScale(1, RoundingMode.HALF_UP).toPlainString();
            updateDownloadUpdateTextView(latestMbString + "mb");
        }

        @Override
        public void onSpotDownloadCompleted() {
            PokerRangesPlusLogger.i("DUP - #onSpotDownloadCompleted");
            updateDownloadUpdateTextView(latestMbString + "mb / Preparing nodes...");
        }

        @Override
        public void onSpotProcessedNode(int nodeTotal) {
            updateDownloadUpdateTextView(latestMbString + "mb / " + nodeTotal + " nodes");
        }

        /**
         * Callbacks come from the background fetch, so text updates are posted to the UI thread.
         */
        private void updateDownloadUpdateTextView(final String stringValue) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    full_screen_loading_download_update.setText(stringValue);
                }
            });
        }
    }
}
