/*
 * Holds one solver action filled from JSON, and defines equality and hashing that treat
 * numerically equal amounts and frequencies as equal, so actions can key hash maps. equals and
 * hashCode share the same BigDecimal rule through two helpers, which must change together.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * One action a node offers. JSON: {"actionId":2,"type":"R","amount":2.5,"frequency":35.5,"node":7}.
 * frequency is how often the solver takes it, 0 to 100; node is the node it leads to, null when
 * preflop action ends with it. Equal by value (amounts compared numerically), so an action read
 * again from JSON still finds its entry in a map keyed by actions.
 */
public class OptimisedAction {

    private Integer actionId;
    private OptimisedActionType type;
    private BigDecimal amount;
    private BigDecimal frequency;
    private Integer node;

    public Integer getActionId() {
        return actionId;
    }

    public OptimisedActionType getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getFrequency() {
        return frequency;
    }

    public Integer getNode() {
        return node;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals a plain one.
        if (o == null || getClass() != o.getClass()) return false;
        OptimisedAction that = (OptimisedAction) o;
        return Objects.equals(actionId, that.actionId)
                && type == that.type
                && sameNumber(amount, that.amount)
                && sameNumber(frequency, that.frequency)
                && Objects.equals(node, that.node);
    }

    @Override
    public int hashCode() {
        return Objects.hash(actionId, type, numberHash(amount), numberHash(frequency), node);
    }

    private static boolean sameNumber(BigDecimal left, BigDecimal right) {
        // Two nulls are equal and a single null is not; otherwise compareTo ignores scale, so 2.5
        // equals 2.50.
        return left == null || right == null ? left == right : left.compareTo(right) == 0;
    }

    private static int numberHash(BigDecimal value) {
        // Zero of any scale hashes to 0 without relying on stripTrailingZeros; other values are
        // stripped first, so 2.50 becomes 2.5 and hashes like 2.5, matching equals.
        return value == null || value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
    }

    @Override
    public String toString() {
        // A null amount is left out, while a null frequency or node prints as "null". E.g. "R 2.5
        // (35.5%) -> 7".
        return type + (amount != null ? " " + amount : "") + " (" + frequency + "%) -> " + node;
    }
}
