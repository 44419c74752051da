/*
 * Pairs a node with the action chosen at it, both fixed at construction. Each instance records one
 * step of the user's path through the range viewer.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;

/**
 * An action the user picked in the range viewer and the node it was picked at.
 */
public class SelectedOptimisedActionHistoryItem {

    private final OptimisedNode optimisedNode;
    private final OptimisedAction selectedAction;

    public SelectedOptimisedActionHistoryItem(OptimisedNode optimisedNode, OptimisedAction selectedAction) {
        this.optimisedNode = optimisedNode;
        this.selectedAction = selectedAction;
    }

    public OptimisedNode getOptimisedNode() {
        return optimisedNode;
    }

    public OptimisedAction getSelectedAction() {
        return selectedAction;
    }
}
