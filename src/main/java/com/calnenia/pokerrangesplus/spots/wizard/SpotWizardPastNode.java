/*
 * Immutable pair tying a node on the path to the current spot node to the action taken at it. Both
 * references are stored as given, so either may be null.
 */
package com.calnenia.pokerrangesplus.spots.wizard;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;

/**
 * A node on the path to the current one and the action taken there (null if not found).
 */
public class SpotWizardPastNode {

    private final OptimisedNode optimisedNode;
    private final OptimisedAction optimisedAction;

    /**
     * Takes both values as given, with no null checks.
     */
    public SpotWizardPastNode(OptimisedNode optimisedNode, OptimisedAction optimisedAction) {
        this.optimisedNode = optimisedNode;
        this.optimisedAction = optimisedAction;
    }

    public OptimisedNode getOptimisedNode() {
        return optimisedNode;
    }

    public OptimisedAction getOptimisedAction() {
        return optimisedAction;
    }
}
