/*
 * Holds one decision point of a spot as filled from JSON. The list getters create and store an
 * empty list when a field is null, so callers may sort actions in place and append hands, and
 * those changes stay on the node. isSameNode compares nodes by number alone, ignoring every other
 * field.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

import com.calnenia.pokerrangesplus.player.SeatPosition;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One decision point of a spot, read from nodes/&lt;node&gt;.json. JSON fields: node (int, 0 is
 * the root), player (seat to act), currentStacksize (BB), actions, sequence (the path from the
 * root), obfuscatedHands (the encoded strategy per hand) and hands (normally absent: the services
 * append the decoded hands to it).
 */
public class OptimisedNode {

    /**
     * Integer, so it may be null; isSameNode then treats two nodes without numbers as the same.
     */
    private Integer node;
    private SeatPosition player;
    private BigDecimal currentStacksize;
    private List<OptimisedAction> actions;
    private List<OptimisedSequence> sequence;
    private String obfuscatedHands;
    private List<OptimisedNashHand> hands;

    public Integer getNode() {
        return node;
    }

    public SeatPosition getPlayer() {
        return player;
    }

    public BigDecimal getCurrentStacksize() {
        return currentStacksize;
    }

    /**
     * Never null and mutable: callers sort it in place.
     */
    public List<OptimisedAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    /**
     * Never null.
     */
    public List<OptimisedSequence> getSequence() {
        if (sequence == null) {
            sequence = new ArrayList<>();
        }
        return sequence;
    }

    public String getObfuscatedHands() {
        return obfuscatedHands;
    }

    /**
     * Never null and mutable: decoded hands are added to it.
     */
    public List<OptimisedNashHand> getHands() {
        if (hands == null) {
            hands = new ArrayList<>();
        }
        return hands;
    }

    /**
     * Same node of the spot tree, judged by node number only.
     */
    public boolean isSameNode(OptimisedNode other) {
        // E.g. two copies of node 7 read at different times match even if only one has decoded
        // hands; a null other gives false.
        return other != null && Objects.equals(node, other.node);
    }
}
