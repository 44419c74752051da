/*
 * Keeps node as text and actionId as an Integer, both possibly null, with no parsing or checks
 * here.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

/**
 * One step of the path from the root to a node: the node acted at (a node number as text, blank
 * ends the path) and the actionId taken there. JSON: {"node":"0","actionId":1}.
 */
public class OptimisedSequence {

    private String node;
    private Integer actionId;

    public String getNode() {
        return node;
    }

    public Integer getActionId() {
        return actionId;
    }
}
