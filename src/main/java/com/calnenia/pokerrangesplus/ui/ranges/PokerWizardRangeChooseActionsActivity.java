/*
 * Lets the user walk a preflop spot's decision tree one action at a time and returns the node
 * reached to the caller. Callers start it through openChooseAction or openChooseGgAction, and
 * performFirstInit reads the spot key, the start node and an optional selected terminal action
 * from the intent extras. onCreate then loads that node. Each load fetches a SpotWizardNode, and
 * reRenderActions redraws cards for past, current and future nodes. Tapping an action either moves
 * to the action's target node or, when it has none, marks it as the terminal gg choice on that
 * node, and the save button sends the result back.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.spots.PokerWizardRangeService;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardFutureNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardPastNode;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen state lives in wizardNode, gg and ggAction, and every redraw is built only from these
 * three, replacing all earlier cards.
 */
public class PokerWizardRangeChooseActionsActivity extends AbstractPokerRangesPlusActivity {

    /**
     * These keys are used both to write extras in the open methods and to read them in
     * performFirstInit, so both sides must use the same constants.
     */
    public static String BUNDLE_KEY_CURRENT_NODE = "PokerWizardRangeChooseActionsActivity.BUNDLE_KEY_CURRENT_NODE";
    public static String BUNDLE_KEY_SPOT_METADATA_KEY = "PokerWizardRangeChooseActionsActivity.BUNDLE_KEY_SPOT_METADATA_KEY";
    public static String BUNDLE_KEY_GG_SELECTED_ACTION = "PokerWizardRangeChooseActionsActivity.BUNDLE_KEY_GG_SELECTED_ACTION";

    private PokerWizardRangeService pokerRangeService;

    private ViewGroup action_choices_container;

    /**
     * Holds only the starting node taken from the intent. Later moves update wizardNode instead,
     * and that is what the save button reports.
     */
    private String currentNode;
    private String spotMetadataKey;
    private SpotWizardNode wizardNode;

    /**
     * gg is true when the chosen action on the shown node has no follow-up node, and ggAction then
     * holds that action. Both are cleared as soon as an action that leads to another node is
     * picked.
     */
    private boolean gg;
    private OptimisedAction ggAction;

    private ScrollView action_choices_container_scroller;

    /**
     * Sends no selected-action extra, so performFirstInit leaves gg false and the current card
     * opens with nothing highlighted.
     */
    public static void openChooseAction(Activity activity, String spotMetadataKey, String currentNode, int reqCode) {
        Intent intent = new Intent(activity, PokerWizardRangeChooseActionsActivity.class);
        intent.putExtra(BUNDLE_KEY_SPOT_METADATA_KEY, spotMetadataKey);
        intent.putExtra(BUNDLE_KEY_CURRENT_NODE, currentNode);
        activity.startActivityForResult(intent, reqCode);
    }

    /**
     * The action goes as JSON, and a non-blank JSON extra is what turns gg on at start, so the
     * current card opens with that action highlighted.
     */
    public static void openChooseGgAction(Activity activity, String spotMetadataKey, String currentNode, int reqCode, OptimisedAction ggAction) {
        Intent intent = new Intent(activity, PokerWizardRangeChooseActionsActivity.class);
        intent.putExtra(BUNDLE_KEY_SPOT_METADATA_KEY, spotMetadataKey);
        intent.putExtra(BUNDLE_KEY_CURRENT_NODE, currentNode);
        intent.putExtra(BUNDLE_KEY_GG_SELECTED_ACTION, JsonHandler.toJson(ggAction));
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        action_choices_container_scroller = findViewById(R.id.action_choices_container_scroller);
        action_choices_container = findViewById(R.id.action_choices_container);

        pokerRangeService = new PokerWizardRangeService(this);

        // currentNode is only assigned in performFirstInit, so that must have run before this line
        // for the load to use the intent's node.
        initializeSaveButton();
        doActionReload(currentNode);
    }

    /**
     * Reports the node now shown, not the node the screen opened with. The result carries
     * wizardNode's node id and the gg flag, plus ggActionJson only when a terminal action is set.
     */
    private void initializeSaveButton() {
        View saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("currentNode", wizardNode.getOptimisedNode().getNode());
                intent.putExtra("gg", gg);
                if (ggAction != null) {
                    intent.putExtra("ggActionJson", JsonHandler.toJson(ggAction));
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Delegates through toString, so a null node throws NullPointerException here and never
     * reaches the fetch.
     */
    private void doActionReload(Integer node) {
        doActionReload(node.toString());
    }

    /**
     * Passes a fetch step and a redraw step to doBackgroundLoadWithProgressBar. The fetch may
     * throw FeatureLockedException, which its signature lets propagate to that helper, and the
     * redraw stores the result in wizardNode before rebuilding the cards.
     */
    private void doActionReload(final String node) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<SpotWizardNode>() {
            @Override
            public SpotWizardNode doWorkInBackground() throws FeatureLockedException {
                return pokerRangeService.fetchSpotAndNode(spotMetadataKey, node);
            }
        }, new ProgressBarEnabledUiWork<SpotWizardNode>() {
            @Override
            public void doWorkInForeground(SpotWizardNode result) {
                wizardNode = result;
                reRenderActions();
            }
        });
    }

    /**
     * Rebuilds the whole card list from wizardNode in tree order: one card per past node, then the
     * current node, then one per future node. Each card is a fresh inflation of the same layout,
     * so cards differ only by the badge drawable, the text styles and the highlighted action set
     * below.
     */
    private void reRenderActions() {

        // Clearing first keeps cards from earlier loads from piling up, since every load ends in
        // this method.
        action_choices_container.removeAllViews();

        // Tracks the last past card as the scroll target. It stays null when the node has no past
        // nodes.
        View lastPastCard = null;
        for (SpotWizardPastNode pastNode : wizardNode.getPastNodes()) {
            View actionContainer = getLayoutInflater().inflate(R.layout.wizard_range_choose_action_card, null);
            lastPastCard = actionContainer;

            View stacksizeBadge = actionContainer.findViewById(R.id.range_choose_action_card_badge);
            stacksizeBadge.setBackgroundResource(R.drawable.range_choose_action_card_stacksize_badge_bg_past);

            TextView stacksize = actionContainer.findViewById(R.id.range_chart_action_choice_card_stacksize);
            stacksize.setText(PokerRangeFormatter.formatForBigBlinds(pastNode.getOptimisedNode().getCurrentStacksize()));
            stacksize.setTextAppearance(R.style.range_chart_action_choice_card_stacksize_label_past);

            TextView seat = actionContainer.findViewById(R.id.range_chart_action_choice_card_seat);
            seat.setText(pastNode.getOptimisedNode().getPlayer().getLabel());
            seat.setTextAppearance(R.style.range_chart_action_choice_card_seat_label_past);

            // Past cards highlight the action that was taken at that node, read from the past node
            // itself.
            initializeActionButtonChoiceBehaviour(actionContainer, pastNode.getOptimisedNode(), pastNode.getOptimisedNode().getActions(), pastNode.getOptimisedAction());
            action_choices_container.addView(actionContainer);
        }

        View currentActionContainer = getLayoutInflater().inflate(R.layout.wizard_range_choose_action_card, null);

        View currentStacksizeBadge = currentActionContainer.findViewById(R.id.range_choose_action_card_badge);
        TextView seat = currentActionContainer.findViewById(R.id.range_chart_action_choice_card_seat);
        seat.setText(wizardNode.getOptimisedNode().getPlayer().getLabel());
        TextView currentStacksize = currentActionContainer.findViewById(R.id.range_chart_action_choice_card_stacksize);
        currentStacksize.setText(PokerRangeFormatter.formatForBigBlinds(wizardNode.getOptimisedNode().getCurrentStacksize()));

        // This local starts null and takes the field's value only when gg is true, so the current
        // card shows a highlight only for a terminal choice. In that case it is also styled like a
        // past card.
        OptimisedAction ggAction = null;
        if (gg) {
            currentStacksizeBadge.setBackgroundResource(R.drawable.range_choose_action_card_stacksize_badge_bg_past);
            currentStacksize.setTextAppearance(R.style.range_chart_action_choice_card_stacksize_label_past);
            seat.setTextAppearance(R.style.range_chart_action_choice_card_seat_label_past);
            ggAction = this.ggAction;
        } else {
            currentStacksizeBadge.setBackgroundResource(R.drawable.range_choose_action_card_stacksize_badge_bg_current);
            currentStacksize.setTextAppearance(R.style.range_chart_action_choice_card_stacksize_label);
            seat.setTextAppearance(R.style.range_chart_action_choice_card_seat_label);
        }

        initializeActionButtonChoiceBehaviour(currentActionContainer, wizardNode.getOptimisedNode(), wizardNode.getOptimisedNode().getActions(), ggAction);
        action_choices_container.addView(currentActionContainer);

        for (SpotWizardFutureNode futureNode : wizardNode.getFutureNodes()) {
            View futureActionContainer = getLayoutInflater().inflate(R.layout.wizard_range_choose_action_card, null);

            View futureStacksizeBadge = futureActionContainer.findViewById(R.id.range_choose_action_card_badge);
            futureStacksizeBadge.setBackgroundResource(R.drawable.range_choose_action_card_stacksize_badge_bg_future);

            TextView futureStacksize = futureActionContainer.findViewById(R.id.range_chart_action_choice_card_stacksize);
            futureStacksize.setText(PokerRangeFormatter.formatForBigBlinds(futureNode.getOptimisedNode().getCurrentStacksize()));
            futureStacksize.setTextAppearance(R.style.range_chart_action_choice_card_stacksize_label);

            TextView futureSeat = futureActionContainer.findViewById(R.id.range_chart_action_choice_card_seat);
            futureSeat.setText(futureNode.getOptimisedNode().getPlayer().getLabel());
            futureSeat.setTextAppearance(R.style.range_chart_action_choice_card_seat_label);

            // Future cards never show a selected action, but their buttons still respond, so
            // tapping one acts on that future node's action directly.
            initializeActionButtonChoiceBehaviour(futureActionContainer, futureNode.getOptimisedNode(), futureNode.getOptimisedNode().getActions(), null);
            action_choices_container.addView(futureActionContainer);
        }


        // With past nodes the scroll lands on the latest one: for three past nodes the target is
        // the third past card. With none, it lands on the current card.
        if (lastPastCard == null) {
            scrollToView(action_choices_container_scroller, currentActionContainer);
        } else {
            scrollToView(action_choices_container_scroller, lastPastCard);
        }


    }

    /**
     * Fills up to six action cells, three per row, in the order of the actions list. Actions past
     * the sixth get no cell and are not shown. For example, five actions fill row 1 and the first
     * two cells of row 2. The third cell of row 2 is made transparent, and row 2 is shown because
     * five is more than three.
     */
    private void initializeActionButtonChoiceBehaviour(View actionCardContainer, final OptimisedNode optimisedNode, List<OptimisedAction> actions, OptimisedAction selectedAction) {

        LinkedList<View> actionCardCells = new LinkedList<View>();
        View row1 = actionCardContainer.findViewById(R.id.range_chart_action_choice_card_actions_row_1);
        View row2 = actionCardContainer.findViewById(R.id.range_chart_action_choice_card_actions_row_2);
        actionCardCells.add(row1.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_1));
        actionCardCells.add(row1.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_2));
        actionCardCells.add(row1.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_3));
        actionCardCells.add(row2.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_1));
        actionCardCells.add(row2.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_2));
        actionCardCells.add(row2.findViewById(R.id.wizard_range_choose_action_card_actions_row_item_3));

        // The loop stops when either the actions or the six cells run out. removeFirst consumes
        // cells, so the cells left in the list afterwards are exactly the unused ones.
        for (int i = 0; i < actions.size() && !actionCardCells.isEmpty(); i++) {

            final OptimisedAction optimisedAction = actions.get(i);

            View rowItem = actionCardCells.removeFirst();
            View actionContainer = rowItem.findViewById(R.id.action_label_container);
            TextView actionButton = actionContainer.findViewById(R.id.action_label);
            String actionText = optimisedAction.getType().getLabel();
            // Only action types flagged to show an amount get the big-blind figure appended after
            // a space. Other types show just the type label.
            if (optimisedAction.getType().isShowAmount()) {
                actionText += " " + PokerRangeFormatter.formatForBigBlinds(optimisedAction.getAmount());
            }
            actionButton.setText(actionText);

            View selectedIndicator = actionContainer.findViewById(R.id.action_label_highlight);
            // Selection is matched by action id, not by object identity, because the selected
            // action may be a copy parsed from JSON in performFirstInit.
            if (selectedAction != null && selectedAction.getActionId().equals(optimisedAction.getActionId())) {
                selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                selectedIndicator.setVisibility(View.GONE);
            }

            // The click passes this card's own node, so a terminal action on any card reloads that
            // card's node, not necessarily the current one.
            actionContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionChosen(optimisedAction, optimisedNode);
                }
            });
        }

        // Unused cells are made fully transparent instead of being removed, so the filled cells
        // keep their places in the row.
        for (View actionCardCell : actionCardCells) {
            actionCardCell.setAlpha(0);
        }

        // Row 2 only holds the fourth to sixth actions, so it is hidden for three or fewer. With
        // exactly three, the whole row is gone, even though its cells were already made
        // transparent.
        if (actions.size() > 3) {
            row2.setVisibility(View.VISIBLE);
        } else {
            row2.setVisibility(View.GONE);
        }

    }

    /**
     * Posting defers the animation until after the pending layout pass, when getTop of a newly
     * added card has its laid-out value. The animator then moves the scroller's scrollY property
     * to that top over 300 ms.
     */
    private void scrollToView(final ScrollView scrollView, View viewToScroll) {
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.post(new Runnable() {
            public void run() {
                ObjectAnimator objectAnimator = ObjectAnimator.ofInt(scrollView, "scrollY", viewToScroll.getTop());
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }
        });
    }


    /**
     * An action with no target node ends the line: gg is set, the action is remembered and the
     * clicked card's node is reloaded so it shows the choice. Otherwise gg is cleared and the
     * target node is loaded. Example: tapping an action whose node is 12 fetches node 12 with gg
     * false, while tapping one with a null node on node 5 fetches node 5 again with gg true.
     */
    private void actionChosen(OptimisedAction optimisedAction, OptimisedNode optimisedNode) {
        // Held in a final local because the anonymous fetch callback captures it.
        final Integer finalNextNode;

        Integer nextNode = optimisedAction.getNode();
        if (nextNode == null) {
            gg = true;
            ggAction = optimisedAction;
            finalNextNode = optimisedNode.getNode();
        } else {
            gg = false;
            ggAction = null;
            finalNextNode = nextNode;
        }

        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<SpotWizardNode>() {
            @Override
            public SpotWizardNode doWorkInBackground() throws FeatureLockedException {
                return pokerRangeService.fetchSpotAndNode(spotMetadataKey, finalNextNode);
            }
        }, new ProgressBarEnabledUiWork<SpotWizardNode>() {
            @Override
            public void doWorkInForeground(SpotWizardNode result) {
                wizardNode = result;
                reRenderActions();
            }
        });
    }


    @Override
    protected boolean performFirstInit() {

        // Reads and checks the launch extras. It returns false when there are no extras, or when
        // the spot key or the node is blank.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            currentNode = extras.getString(BUNDLE_KEY_CURRENT_NODE);
            spotMetadataKey = extras.getString(BUNDLE_KEY_SPOT_METADATA_KEY);
            // gg follows only from whether this JSON extra is present and non-blank. It is set
            // before the checks below, so it is already assigned even when the method returns
            // false.
            String ggActionJson = extras.getString(BUNDLE_KEY_GG_SELECTED_ACTION);
            gg = StringUtils.isNotBlank(ggActionJson);
            if (gg) {
                ggAction = JsonHandler.fromJson(ggActionJson, OptimisedAction.class);
            }
            if (StringUtils.isBlank(spotMetadataKey)) {
                return false;           // error, the spot metadata key is required
            }
            if (StringUtils.isBlank(currentNode)) {
                return false;
            }
        } else {
            return false;       // error
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.preflop_wizard_range_choose_actions;
    }


    @Override
    protected int getScreenTitleResource() {
        return R.string.preflop_range_choose_action_title;
    }


    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
