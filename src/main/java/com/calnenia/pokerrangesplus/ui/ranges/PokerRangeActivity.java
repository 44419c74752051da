/*
 * Shows a 13×13 preflop range chart for one spot, identified by a key passed in the starting
 * intent, and lets the user walk down the action tree by tapping action buttons.
 * loadAndRenderRange fetches the spot's metadata and its first node in the background and shows
 * download progress while it does. renderRange then builds the chart, the action buttons and a
 * horizontal history strip. Each tapped action is recorded in selectedItems, the shared state
 * behind both the history strip and the end-of-preflop summary; tapping a history entry re-renders
 * that earlier node with its chosen action highlighted. Users who have not upgraded are limited by
 * a daily lookup count, and once it runs out a locked overlay is shown instead.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.broker.FileDownloadListener;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.PokerRangeService;
import com.calnenia.pokerrangesplus.spots.PokerRangeServiceActualDownloadStartedListener;
import com.calnenia.pokerrangesplus.spots.metadata.AllSpotsMetadataRepository;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionEvaluation;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.ui.ranges.metadata.MetadataCardRendererFactory;
import com.calnenia.pokerrangesplus.ui.util.OnTouchChangeAlphaListener;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.views.RangeCellPercentageBackground;
import com.calnenia.pokerrangesplus.ui.views.RangeCellPercentageItem;
import com.calnenia.pokerrangesplus.ui.views.RangeChartActionChoiceButtonView;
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class PokerRangeActivity extends AbstractPokerRangesPlusActivity {
    /**
     * Intent extra keys: openRange writes them and performFirstInit reads them back.
     */
    private static final String BUNDLE_KEY_ID = "PokerRangeActivity.BUNDLE_KEY_ID";
    private static final String BUNDLE_SCREEN_TITLE_ID = "PokerRangeActivity.BUNDLE_SCREEN_TITLE_ID";

    /**
     * Row view ids in top-to-bottom order. Index i is chart row i, so createChartView finds a
     * hand's row with ordinal / 13.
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
            R.id.nash_chart_row_13);

    /**
     * Cell ids within a row, left to right. Index j is chart column j, so createChartView finds a
     * hand's column with ordinal % 13.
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
            R.id.nash_chart_cell_13);

    private String key;
    private String screenTitle;

    private AllSpotsMetadataRepository metadataRepository;
    private PokerRangeService pokerRangeService;
    /**
     * The node at the tip of the chosen action path. The background load sets it, and so does each
     * action tap that leads to a further node. The info menu and the current-seat history entry
     * read it.
     */
    private OptimisedNode latestNode;

    /**
     * Maps each hand to its chart cell. It is refilled on every createChartView call, so it points
     * at cells of the newest chart view.
     */
    private Map<NashHand, ViewGroup> handToCellsCache = new HashMap<>();

    private TextView full_screen_loading_download_update;
    /**
     * Spot metadata, fetched inside the background work in loadAndRenderRange. It is null until
     * then. The history rendering reads its seat bounties.
     */
    private HrcMetadata hrcMetadata;

    /**
     * Path of chosen actions, in order from the first decision. Each item pairs the node where a
     * choice was made with the action taken there. The action button handler truncates and extends
     * it.
     */
    private List<SelectedOptimisedActionHistoryItem> selectedItems = new ArrayList<>();

    /**
     * The current-seat entry at the end of the history strip. It is null before the first render
     * and whenever preflop action is finished. The blink animation is started and stopped on this
     * view.
     */
    private View currentSeatView;

    /**
     * Two separate registry instances are kept: trackingRegistry is read to decide locking, while
     * rangeViewerTrackingRegistry is incremented on each action tap.
     */
    private LookupRangeViewerTrackingRegistry trackingRegistry;
    private LookupRangeViewerTrackingRegistry rangeViewerTrackingRegistry;
    private View feature_locked_container;

    /**
     * Starts this screen for a spot key and a title, which performFirstInit later reads back from
     * the intent extras.
     */
    public static void openRange(Activity srcActivity, String key, String title) {
        Intent intent = new Intent(srcActivity, PokerRangeActivity.class);
        intent.putExtra(BUNDLE_KEY_ID, key);
        intent.putExtra(BUNDLE_SCREEN_TITLE_ID, title);
        srcActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        feature_locked_container = findViewById(R.id.feature_locked_container);

        this.trackingRegistry = new LookupRangeViewerTrackingRegistry(this);

        // This is the learn-more button inside the locked overlay.
        this.findViewById(R.id.dialog_upgrade_button_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradePropositionActivity.startUpgradePropositionActivity(PokerRangeActivity.this);
            }
        });

        this.metadataRepository = new AllSpotsMetadataRepository(this);

        PokerRangesPlusLogger.i("Loading range with key [" + key + "]");

        pokerRangeService = new PokerRangeService(this);

        full_screen_loading_download_update = findViewById(R.id.full_screen_loading_download_update);
        rangeViewerTrackingRegistry = new LookupRangeViewerTrackingRegistry(this);

        // This either shows the locked overlay or starts fetching the spot.
        loadAndRenderRange();
    }

    /**
     * Only ever sets the overlay visible; nothing in this class hides it again, so once shown it
     * stays for the life of this activity.
     */
    private void lockIfRequired() {
        if (!isAllowedToPlayNextGame()) {
            PokerRangesPlusLogger.w("User is not upgraded and they have no more remaining free lookups for the day. Not rendering next range.");
            feature_locked_container.setVisibility(View.VISIBLE);
        }
    }

    private boolean isAllowedToPlayNextGame() {
        // Upgraded users are never limited. Other users may continue while today's remaining count
        // is above zero.
        return getLicenseRegistry().isUpgraded() || trackingRegistry.getRemainingToday() > 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.poker_range_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.poker_range_info:
                // The info screen needs a loaded node. Before the load finishes, the tap is
                // consumed and ignored. The node and its hands are passed as JSON strings.
                if (latestNode != null) {
                    PokerRangeMetadataActivity.openRange(
                            PokerRangeActivity.this,
                            key,
                            screenTitle,
                            latestNode.getNode(),
                            latestNode.getPlayer(),
                            JsonHandler.toJson(latestNode),
                            JsonHandler.toJson(latestNode.getHands())
                    );
                }
                return true;
            case R.id.action_spot_training:
                // hrcMetadata is null while no spot is loaded (e.g. a locked viewer).
                if (hrcMetadata != null) {
                    new ShowSpotTrainingOptionsDialog(this, hrcMetadata.getGameType(), hrcMetadata.getKey())
                            .show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the blinking indicator on the current-seat entry, if one exists; onPause clears
        // it.
        startBlinkingCurrentSeatView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopBlinkingCurrentSeatView();
    }

    private void loadAndRenderRange() {
        // The limit is checked before any fetch, so a locked user starts no download.
        if (!isAllowedToPlayNextGame()) {
            lockIfRequired();
            return;
        }

        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<OptimisedNode>() {
            @Override
            public OptimisedNode doWorkInBackground() {
                // Metadata is fetched before the spot so that the download-started callback below
                // has a card to render while the spot downloads.
                hrcMetadata = metadataRepository.fetchHrcMetadataFor(key);
                latestNode = pokerRangeService.fetchSpot(key,
                        new PokerRangeServiceActualDownloadStartedListener() {
                            @Override
                            public void onEvent() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.downloading_spot_full_screen_loading_container).setVisibility(View.VISIBLE);
                                        renderInProgressMetadataBoxFor(hrcMetadata);
                                    }
                                });
                            }
                        },
                        new MyFileDownloadListener());
                return latestNode;
            }
        }, new ProgressBarEnabledUiWork<OptimisedNode>() {
            @Override
            public void doWorkInForeground(OptimisedNode result) {
                // The download overlay is hidden whether or not the fetch succeeded.
                findViewById(R.id.downloading_spot_full_screen_loading_container).setVisibility(View.GONE);
                // A null node is treated as a failed fetch. The retry listener calls
                // loadAndRenderRange again, which rechecks the lookup limit first.
                if (result == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRenderRange();
                        }
                    });
                } else {
                    renderRange(result);
                }
            }
        }, false);
    }

    /**
     * Replaces any card in the download overlay with one that the factory renders for this spot's
     * metadata.
     */
    private void renderInProgressMetadataBoxFor(HrcMetadata hrcMetadata) {
        MetadataCardRendererFactory rendererFactory = new MetadataCardRendererFactory(this);
        ViewGroup container = findViewById(R.id.downloading_spot_full_screen_loading_metadata_container);
        container.removeAllViews();
        container.addView(
                rendererFactory.createRendererFor(hrcMetadata).renderViewFor(hrcMetadata)
        );
    }

    private void renderRange(OptimisedNode result) {
        renderRange(result, null);
    }

    /**
     * When selectedAction is non-null, it marks the action taken from this node: other buttons are
     * dimmed and the matching history entry is highlighted. Null means the node is shown as the
     * live tip.
     */
    private void renderRange(final OptimisedNode result, final OptimisedAction selectedAction) {
        PokerRangesPlusLogger.i("Rendering node [" + result.getNode() + "]");
        // The chart and button views are built before posting, so the runnable only swaps them
        // into their containers.
        final List<RangeCellDisplayItem> rangeCellDisplayItems = createRangeCellDisplayItems(result);
        final Map<OptimisedAction, Integer> optimisedActionToColorId = createActionsToColorId(result);

        final View chartView = createChartView(rangeCellDisplayItems);
        final View actionChoicesView = createActionChoicesView(result, selectedAction, optimisedActionToColorId);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup chartContainer = findViewById(R.id.range_chart_container);
                chartContainer.removeAllViews();
                chartContainer.addView(chartView);

                ViewGroup actionChoicesContainer = findViewById(R.id.range_chart_action_buttons_container);
                actionChoicesContainer.removeAllViews();
                actionChoicesContainer.addView(actionChoicesView);
                actionChoicesContainer.setVisibility(View.VISIBLE);

                ((ViewGroup) findViewById(R.id.range_chart_action_summary_container)).removeAllViews();
                findViewById(R.id.range_chart_action_summary_container_with_card).setVisibility(View.GONE);

                refreshHistoricalActionsView(result, selectedAction);
            }
        });
    }

    /**
     * Rebuilds the history strip from selectedItems. While preflop action is still open, it also
     * appends an entry for the seat to act at latestNode.
     */
    private void refreshHistoricalActionsView(OptimisedNode result, OptimisedAction selectedAction) {
        ViewGroup container = renderSequenceOfActions(selectedAction);

        // Once a chosen action has ended preflop, no seat is left to act, so no current entry is
        // added.
        if (!isPreflopActionFinished()) {
            currentSeatView = getLayoutInflater().inflate(R.layout.range_chart_history_item_current, null);
            TextView seatLabelTextView = currentSeatView.findViewById(R.id.seat_name_label);
            // The current entry always describes latestNode, not result. When an earlier node is
            // revisited, the tip still appears at the end of the strip.
            SeatPosition player = latestNode.getPlayer();
            seatLabelTextView.setText(player.getLabel());

            // When an earlier node is being revisited, the current entry gets the unselected
            // background so only the revisited entry looks selected.
            if (selectedAction != null) {
                currentSeatView.findViewById(R.id.training_gto_action_history_street_action_row_container)
                        .setBackgroundResource(R.drawable.training_gto_action_history_preflop_action_background_current_seat_unselected);
            }

            // The bounty row starts hidden and is shown only when the metadata holds a bounty for
            // this seat.
            View extraRowContainer = currentSeatView.findViewById(R.id.range_chart_history_item_extra_row);
            extraRowContainer.setVisibility(View.GONE);
            if (hrcMetadata.getGeneralMetadata() != null
                    && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal bountyForPlayer = hrcMetadata.getGeneralMetadata().getSeatBounties().get(player);
                TextView bountyValue = currentSeatView.findViewById(R.id.range_chart_history_item_bounty_value);
                if (bountyForPlayer != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(bountyForPlayer));
                    extraRowContainer.setVisibility(View.VISIBLE);
                }
            }

            currentSeatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tip re-renders latestNode with no selected action.
                    renderRange(latestNode);
                }
            });

            currentSeatView.setOnTouchListener(new OnTouchChangeAlphaListener());

            container.addView(currentSeatView);
        }

        // Only a render of the tip scrolls to the end. Revisiting an earlier entry keeps the
        // current scroll position.
        if (selectedAction == null) {
            fullScrollActionHistory();
        }

        // renderSequenceOfActions stopped any previous blink, so this starts it on the newly built
        // entry.
        startBlinkingCurrentSeatView();
    }

    /**
     * The scroll is posted to the view's queue so it runs after the current work, once the strip
     * holds its new children.
     */
    private void fullScrollActionHistory() {
        final HorizontalScrollView range_chart_history_container_scroller =
                findViewById(R.id.range_chart_history_container_scroller);

        range_chart_history_container_scroller.setSmoothScrollingEnabled(true);
        range_chart_history_container_scroller.post(new Runnable() {
            @Override
            public void run() {
                range_chart_history_container_scroller.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    /**
     * Clears the history strip and refills it with one entry per item in selectedItems, plus an
     * end marker if preflop is finished. It returns the strip so the caller can append the
     * current-seat entry.
     */
    private ViewGroup renderSequenceOfActions(OptimisedAction selectedAction) {
        // The blink is stopped and the reference dropped before the views are removed. This leaves
        // no animation running on a detached view, and startBlinkingCurrentSeatView sees null
        // until a new current entry exists.
        stopBlinkingCurrentSeatView();
        currentSeatView = null;

        final ViewGroup container = findViewById(R.id.range_chart_history_container);
        container.removeAllViews();
        for (SelectedOptimisedActionHistoryItem selectedItem : selectedItems) {
            final ViewGroup previousAction = (ViewGroup) getLayoutInflater().inflate(R.layout.range_chart_history_item, null);

            final SeatPosition player = selectedItem.getOptimisedNode().getPlayer();
            ((TextView) previousAction.findViewById(R.id.seat_name_label)).setText(player.getLabel());

            final TextView actionTypeLabelTv = previousAction.findViewById(R.id.action_type_label);
            final OptimisedAction thisAction = selectedItem.getSelectedAction();
            {
                String title = thisAction.getType().getLabel();
                if (thisAction.getType().isShowAmount()) {
                    title += " " + PokerRangeFormatter.formatForBigBlinds(thisAction.getAmount());
                }
                actionTypeLabelTv.setText(title);
            }

            previousAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-renders the node where this action was taken, with this action
                    // highlighted.
                    renderRange(selectedItem.getOptimisedNode(), thisAction);
                }
            });

            previousAction.setOnTouchListener(new OnTouchChangeAlphaListener());

            // Matching uses OptimisedAction.equals. The entry for the revisited action gets the
            // selected left and right backgrounds.
            if (thisAction.equals(selectedAction)) {
                previousAction.findViewById(R.id.training_gto_action_history_street_action_row_container_left)
                        .setBackgroundResource(R.drawable.training_gto_action_history_preflop_action_background_left_selected);
                previousAction.findViewById(R.id.training_gto_action_history_street_action_row_container_middle)
                        .setBackgroundResource(R.drawable.training_gto_action_history_preflop_action_background_right_selected);
            }

            View extraRowContainer = previousAction.findViewById(R.id.range_chart_history_item_extra_row);
            extraRowContainer.setVisibility(View.GONE);
            if (hrcMetadata.getGeneralMetadata() != null
                    && hrcMetadata.getGeneralMetadata().getSeatBounties() != null) {
                BigDecimal bountyForPlayer = hrcMetadata.getGeneralMetadata().getSeatBounties().get(player);
                TextView bountyValue = extraRowContainer.findViewById(R.id.range_chart_history_item_bounty_value);
                if (bountyForPlayer != null) {
                    bountyValue.setText(PokerRangeFormatter.formatForBountiesShortened(bountyForPlayer));
                    extraRowContainer.setVisibility(View.VISIBLE);
                }
            }

            container.addView(previousAction);
        }

        if (isPreflopActionFinished()) {
            final View endOfPreflopActionView = getLayoutInflater().inflate(R.layout.range_chart_history_item_end, null);

            endOfPreflopActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The end marker shows the summary starting from the last recorded action.
                    final SelectedOptimisedActionHistoryItem lastItem = selectedItems.get(selectedItems.size() - 1);
                    renderEndOfPreflopSummary(lastItem.getSelectedAction());
                }
            });

            endOfPreflopActionView.setOnTouchListener(new OnTouchChangeAlphaListener());

            container.addView(endOfPreflopActionView);
        }

        return container;
    }

    /**
     * Returns true when any chosen action has no next node, which marks the end of preflop action.
     */
    private boolean isPreflopActionFinished() {
        for (SelectedOptimisedActionHistoryItem next : selectedItems) {
            if (next.getSelectedAction().getNode() == null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Loads the blink animation afresh on each call and applies it to the current entry's row
     * container. It does nothing when there is no current entry.
     */
    private void startBlinkingCurrentSeatView() {
        if (currentSeatView != null) {
            Animation currentActionBlinkingAnim = AnimationUtils.loadAnimation(this, R.anim.range_chart_action_history_blinking_live_indicator);
            currentSeatView
                    .findViewById(R.id.training_gto_action_history_street_action_row_container)
                    .startAnimation(currentActionBlinkingAnim);
        }
    }

    private void stopBlinkingCurrentSeatView() {
        if (currentSeatView != null) {
            currentSeatView
                    .findViewById(R.id.training_gto_action_history_street_action_row_container)
                    .clearAnimation();
        }
    }

    /**
     * Builds one button per action in the colour map. Buttons are sorted with
     * RangeCellDisplayActionComparator, the same order in which createActionsToColorId assigned
     * the bet colours.
     */
    private View createActionChoicesView(final OptimisedNode optimisedNode, OptimisedAction selectedAction, Map<OptimisedAction, Integer> optimisedActionToColorId) {
        final ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.range_chart_action_choices, null);

        List<OptimisedAction> actions = new ArrayList<>(optimisedActionToColorId.keySet());
        Collections.sort(actions, new RangeCellDisplayActionComparator());

        for (final OptimisedAction next : actions) {
            final View buttonContainer = getLayoutInflater().inflate(R.layout.range_chart_action_choices_button, null);

            final TextView actionButtonLabelTv = buttonContainer.findViewById(R.id.range_chart_action_choices_button_action_label);
            String title = next.getType().getLabel();
            if (next.getType().isShowAmount()) {
                title += " " + PokerRangeFormatter.formatForBigBlinds(next.getAmount());
            }
            actionButtonLabelTv.setText(title);

            final TextView actionPercentageLabelTv = buttonContainer.findViewById(R.id.range_chart_action_choices_button_percentage);
            actionPercentageLabelTv.setText(PokerRangeFormatter.formatForFrequency(next.getFrequency()) + "%");

            final RangeChartActionChoiceButtonView rangeChartActionChoiceButtonView = buttonContainer.findViewById(R.id.range_chart_action_choices_button_action);
            final View textContainerLeftView = buttonContainer.findViewById(R.id.range_chart_action_choices_button_action_values_container);

            final Integer colorId = optimisedActionToColorId.get(next);

            // Alphas are reset to full first, so that only the non-selected buttons end up faded.
            buttonContainer.setAlpha(1.0f);
            textContainerLeftView.setAlpha(1.0f);

            // With a selection, every other action gets its bar at 0.22 and its text at 0.45
            // alpha. With no selection, all stay at 1.0.
            if (selectedAction != null) {
                if (!next.equals(selectedAction)) {
                    rangeChartActionChoiceButtonView.setAlpha(0.22f);
                    textContainerLeftView.setAlpha(0.45f);
                }
            }

            rangeChartActionChoiceButtonView.setPercentageFrom0To100(next.getFrequency(), colorId);

            buttonContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap counts as one lookup for today. The lock check may then show the
                    // overlay.
                    rangeViewerTrackingRegistry.incrementForToday();
                    lockIfRequired();

                    final SelectedOptimisedActionHistoryItem selectedItem = new SelectedOptimisedActionHistoryItem(optimisedNode, next);

                    // Truncates the path at this node: the first item whose node isSameNode as the
                    // tapped node is removed, along with every item after it, and the new choice
                    // is appended. Example: with UTG raise, HJ fold, CO call recorded, a tap while
                    // HJ's node is shown removes HJ fold and CO call, then appends HJ's new
                    // action. If no item matches, nothing is removed and the choice extends the
                    // path.
                    boolean foundSameNodeInTree = false;
                    Iterator<SelectedOptimisedActionHistoryItem> selectedItemsIter = selectedItems.iterator();
                    while (selectedItemsIter.hasNext()) {
                        SelectedOptimisedActionHistoryItem nextSelectedItem = selectedItemsIter.next();
                        if (foundSameNodeInTree) {
                            selectedItemsIter.remove();
                        } else if (nextSelectedItem.getOptimisedNode().isSameNode(optimisedNode)) {
                            selectedItemsIter.remove();
                            foundSameNodeInTree = true;
                        }
                    }

                    selectedItems.add(selectedItem);

                    // An action without a next node ends preflop, so the summary is shown instead
                    // of another chart.
                    if (next.getNode() == null) {
                        renderEndOfPreflopSummary(next);
                    } else {
                        // The next node is fetched directly in the click handler and becomes the
                        // new tip before it is rendered.
                        latestNode = pokerRangeService.fetchSpotAndNode(key, next.getNode());
                        renderRange(latestNode);
                    }
                }
            });

            buttonContainer.setOnTouchListener(new OnTouchChangeAlphaListener());

            container.addView(buttonContainer);
        }

        return container;
    }

    /**
     * Replaces the action buttons with a summary card. The card lists each recorded action in path
     * order, skipping seats whose only actions were folds.
     */
    private void renderEndOfPreflopSummary(OptimisedAction selectedAction) {
        ViewGroup actionChoicesContainer = findViewById(R.id.range_chart_action_buttons_container);
        actionChoicesContainer.removeAllViews();
        actionChoicesContainer.setVisibility(View.GONE);

        // Passing null highlights no entry. Since preflop is finished, no current-seat entry is
        // added either.
        renderSequenceOfActions(null);
        fullScrollActionHistory();

        ViewGroup actionSummaryContainer = findViewById(R.id.range_chart_action_summary_container);
        actionSummaryContainer.removeAllViews();

        findViewById(R.id.range_chart_action_summary_container_with_card).setVisibility(View.VISIBLE);

        Set<SeatPosition> immediateFoldedSeatPositions = getImmediateFoldedSeatPositions();

        // Rows follow selectedItems order, so a seat that acted twice gets two rows.
        for (SelectedOptimisedActionHistoryItem item : selectedItems) {
            if (immediateFoldedSeatPositions.contains(item.getOptimisedNode().getPlayer())) {
                continue;
            }

            View actionSummaryRowView = getLayoutInflater().inflate(R.layout.range_chart_action_summary_row, null);

            TextView seatPositionLabel = actionSummaryRowView.findViewById(R.id.summary_row_seat_position_name);
            seatPositionLabel.setText(item.getOptimisedNode().getPlayer().getLabel());

            ImageView dotIcon = actionSummaryRowView.findViewById(R.id.dot_icon);
            dotIcon.setImageResource(item.getOptimisedNode().getPlayer().getDotResourceId());

            TextView seatAction = actionSummaryRowView.findViewById(R.id.summary_row_seat_position_action);
            OptimisedActionType optimisedActionType = item.getSelectedAction().getType();
            String title = optimisedActionType.getLabel();
            if (optimisedActionType.isShowAmount()) {
                title += " " + PokerRangeFormatter.formatForBigBlinds(item.getSelectedAction().getAmount());
            }
            seatAction.setText(title);

            actionSummaryContainer.addView(actionSummaryRowView);
        }
    }

    /**
     * Returns the seats whose every recorded action is a fold. It takes the seats with any fold
     * and removes those with any non-fold action. Example: UTG F, HJ R, CO F, BB R, HJ F gives
     * folded {UTG, CO, HJ} and nonFolded {HJ, BB}, so the result is {UTG, CO}.
     */
    private Set<SeatPosition> getImmediateFoldedSeatPositions() {
        Set<SeatPosition> nonFolded = new HashSet<>();
        Set<SeatPosition> folded = new HashSet<>();

        for (SelectedOptimisedActionHistoryItem next : selectedItems) {
            OptimisedActionType optimisedActionType = next.getSelectedAction().getType();
            if (!OptimisedActionType.F.equals(optimisedActionType)) {
                nonFolded.add(next.getOptimisedNode().getPlayer());
            }
            if (OptimisedActionType.F.equals(optimisedActionType)) {
                folded.add(next.getOptimisedNode().getPlayer());
            }
        }

        folded.removeAll(nonFolded);
        return new HashSet<>(folded);
    }

    /**
     * Makes one display item per hand in the node, carrying the hand's weight. Each item gets one
     * entry per evaluation, holding the action type, the played value and the colour looked up
     * from a freshly built colour map.
     */
    private List<RangeCellDisplayItem> createRangeCellDisplayItems(OptimisedNode optimisedNode) {
        final Map<OptimisedAction, Integer> optimisedActionToColourId = createActionsToColorId(optimisedNode);

        final List<RangeCellDisplayItem> rangeCellDisplayItems = new ArrayList<>();
        final List<OptimisedNashHand> nashHands = optimisedNode.getHands();
        for (OptimisedNashHand nashHand : nashHands) {
            final RangeCellDisplayItem cellDisplayItem = new RangeCellDisplayItem(nashHand.getHand(), nashHand.getWeight());
            rangeCellDisplayItems.add(cellDisplayItem);

            for (OptimisedActionEvaluation evaluation : nashHand.getEvaluations()) {
                final RangeCellDisplayItemAction action = new RangeCellDisplayItemAction(
                        evaluation.getAction().getType(), evaluation.getPlayed(), optimisedActionToColourId.get(evaluation.getAction()));
                cellDisplayItem.getRangeCellDisplayItemActions().add(action);
            }

        }
        return rangeCellDisplayItems;
    }

    /**
     * Colours actions in sorted order. Bets, raises and all-ins take the five bet colours by their
     * position among those types, and any beyond the fifth reuse the last one. Other types keep
     * their own colour. Example: aggressive actions sorted as R 2.5, R 5, A get bet_0, bet_1 and
     * bet_2; a sixth aggressive action would get bet_4, like the fifth.
     */
    private Map<OptimisedAction, Integer> createActionsToColorId(OptimisedNode optimisedNode) {
        final List<OptimisedAction> rawActions = new ArrayList<>(optimisedNode.getActions());
        Collections.sort(rawActions, new RangeCellDisplayActionComparator());

        final Map<OptimisedAction, Integer> optimisedActionToColourId = new HashMap<>();
        int betCount = 0;

        for (OptimisedAction action : rawActions) {
            switch (action.getType()) {
                case B:
                case R:
                case A:
                    if (betCount == 0) {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_0);
                    } else if (betCount == 1) {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_1);
                    } else if (betCount == 2) {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_2);
                    } else if (betCount == 3) {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_3);
                    } else if (betCount == 4) {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_4);
                    } else {
                        optimisedActionToColourId.put(action, R.color.training_gto_details_range_selection_bet_4);
                    }

                    betCount++;
                    break;

                default:
                    optimisedActionToColourId.put(action, action.getType().getColorResourceId());
                    break;
            }
        }
        return optimisedActionToColourId;
    }

    /**
     * Builds a fresh chart view in three passes: dim every cell, label the cells with hands in
     * NashHand order, then enable and fill the cells for hands present in the node.
     */
    private View createChartView(List<RangeCellDisplayItem> rangeCellDisplayItems) {
        final LayoutInflater inflater = getLayoutInflater();
        final View newChartView = inflater.inflate(R.layout.range_chart, null);

        // All 13×13 cells start with the disabled label style, so hands absent from the node look
        // inactive.
        for (Integer rowId : ROW_IDS) {
            final ViewGroup row = newChartView.findViewById(rowId);
            for (Integer cellId : ROW_CELL_IDS) {
                final ViewGroup cell = row.findViewById(cellId);
                final TextView labelView = cell.findViewById(R.id.nash_chart_cell_hand);
                labelView.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabelDisabled);
            }
        }

        {
            // Hands are laid out row by row in NashHand ordinal order, 13 per row. For example,
            // ordinal 14 goes to row 1, column 1 (zero-based), and ordinal 12 to row 0, column 12.
            int ordinal = 0;
            final NashHand[] nashHands = NashHand.values();

            ViewGroup newRow = null;

            for (NashHand nextHand : nashHands) {
                final int column = ordinal % 13;
                final int row = ordinal / 13;

                // The row view is looked up only when a row starts, then reused for its 13 cells.
                if (column == 0) {
                    newRow = (ViewGroup) newChartView.findViewById(ROW_IDS.get(row));
                }

                final ViewGroup cell = (ViewGroup) newRow.findViewById(ROW_CELL_IDS.get(column));
                final TextView labelView = cell.findViewById(R.id.nash_chart_cell_hand);
                labelView.setText(nextHand.getLabel());
                handToCellsCache.put(nextHand, cell);

                labelView.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabelDisabled);
                ordinal++;
            }
        }
        {
            for (int i = 0; i < rangeCellDisplayItems.size(); i++) {
                final RangeCellDisplayItem next = rangeCellDisplayItems.get(i);
                final List<RangeCellDisplayItemAction> rangeCellDisplayItemActions = next.getRangeCellDisplayItemActions();
                final NashHand hand = next.getHand();

                // The cell comes from the cache just filled for this chart view, so it belongs to
                // newChartView.
                final ViewGroup cell = handToCellsCache.get(hand);
                final RangeCellPercentageBackground percentageBackground =
                        cell.findViewById(R.id.range_percentage_cell_background);
                percentageBackground.setGuarantee100PercentFill(true);

                final TextView labelView = cell.findViewById(R.id.nash_chart_cell_hand);
                labelView.setTextAppearance(this, R.style.trainingGtoDetailCellHandLabel);

                // Each action adds one coloured segment built from its colour, its frequency and
                // the hand's weight; RangeCellPercentageBackground draws the segments.
                for (RangeCellDisplayItemAction action : rangeCellDisplayItemActions) {
                    final RangeCellPercentageItem percentageItem = new RangeCellPercentageItem(
                            action.getColorResourceId(), action.getFrequency(), next.getWeight());
                    percentageBackground.addPercentage(percentageItem);
                }
            }
        }
        return newChartView;
    }

    @Override
    protected boolean performFirstInit() {
        // Reads the key and title from the extras written by openRange. It reports failure when
        // the extras are missing or the key is null or empty.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            key = extras.getString(BUNDLE_KEY_ID);
            screenTitle = extras.getString(BUNDLE_SCREEN_TITLE_ID);
            return StringUtils.isNotEmpty(key);
        }

        return false;
    }

    @Override
    protected String getScreenTitle() {
        return screenTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preflop_range;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.preflop_range_title;
    }


    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    /**
     * Turns download callbacks into the text shown in the download overlay. Each update is posted
     * to the UI thread because the callbacks come from inside the fetch.
     */
    private class MyFileDownloadListener implements FileDownloadListener {
        /**
         * The last formatted megabyte figure, reused in the completion and node-count messages.
         */
        private String latestMbString;

        @Override
        public void onSpotDownloadUpdate(long totalDownloaded) {
            // Converts bytes to decimal megabytes, rounded half-up to one place: 12,345,678 bytes
            // gives 12.3. The division is done in float before the BigDecimal is built.
            final BigDecimal latestMb = new BigDecimal(totalDownloaded / 1000000.0f)
                    .setScale(1, RoundingMode.HALF_UP);

            latestMbString = latestMb.toPlainString();

            updateDownloadUpdateTextView(latestMbString + "mb");
        }

        @Override
        public void onSpotDownloadCompleted() {
            PokerRangesPlusLogger.i("DUP - #onSpotDownloadCompleted");
            // Once the download completes, the text switches from size alone to node preparation.
            updateDownloadUpdateTextView(latestMbString + "mb / Preparing nodes...");
        }

        @Override
        public void onSpotProcessedNode(int nodesProcessed) {
            // Each node callback shows the final size together with the count of nodes processed
            // so far.
            updateDownloadUpdateTextView(latestMbString + "mb / " + nodesProcessed + " nodes");
        }

        private void updateDownloadUpdateTextView(final String stringValue) {
            PokerRangeActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    full_screen_loading_download_update.setText(stringValue);
                }
            });
        }
    }
}
