/*
 * Ties a node to its past and future nodes for the spot wizard. The node is fixed at construction,
 * while both lists start empty and can be replaced whole through the setters.
 */
package com.calnenia.pokerrangesplus.spots.wizard;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a spot with the path that led to it (past nodes, root first) and the nodes reached by
 * everyone after it folding (future nodes, nearest first).
 */
public class SpotWizardNode {

    private final OptimisedNode optimisedNode;
    /**
     * Starts as an empty list, so the getters never return null unless a setter is handed null.
     */
    private List<SpotWizardFutureNode> futureNodes = new ArrayList<>();
    private List<SpotWizardPastNode> pastNodes = new ArrayList<>();

    public SpotWizardNode(OptimisedNode optimisedNode) {
        this.optimisedNode = optimisedNode;
    }

    public OptimisedNode getOptimisedNode() {
        return optimisedNode;
    }

    public List<SpotWizardFutureNode> getFutureNodes() {
        return futureNodes;
    }

    /**
     * Stores the list it is given, not a copy, so later changes by the caller show here.
     */
    public void setFutureNodes(List<SpotWizardFutureNode> futureNodes) {
        this.futureNodes = futureNodes;
    }

    public List<SpotWizardPastNode> getPastNodes() {
        return pastNodes;
    }

    public void setPastNodes(List<SpotWizardPastNode> pastNodes) {
        this.pastNodes = pastNodes;
    }
}
