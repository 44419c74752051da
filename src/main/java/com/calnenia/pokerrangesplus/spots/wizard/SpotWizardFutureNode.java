/*
 * Wraps one OptimisedNode as a future node; the reference is final and set once by the
 * constructor, with no copy and no null check.
 */
package com.calnenia.pokerrangesplus.spots.wizard;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;

/**
 * A node ahead of the current one, reached if every seat in between folds.
 */
public class SpotWizardFutureNode {

    private final OptimisedNode optimisedNode;

    public SpotWizardFutureNode(OptimisedNode optimisedNode) {
        this.optimisedNode = optimisedNode;
    }

    public OptimisedNode getOptimisedNode() {
        return optimisedNode;
    }
}
