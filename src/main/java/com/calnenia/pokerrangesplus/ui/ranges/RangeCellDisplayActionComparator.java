/*
 * Compares two actions by type rank first, then by amount, and finally by action id. A later key
 * is consulted only when every earlier key ties.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;

import java.math.BigDecimal;
import java.util.Comparator;

/**
 * Orders a node's actions as charts and legends list them: fold, check, call, then bets and
 * raises by growing size, all-in last (e.g. F, C, R2, R3, A).
 */
public class RangeCellDisplayActionComparator implements Comparator<OptimisedAction> {

    @Override
    public int compare(OptimisedAction left, OptimisedAction right) {
        int byType = Integer.compare(rank(left.getType()), rank(right.getType()));
        if (byType != 0) {
            return byType;
        }
        int byAmount = amount(left).compareTo(amount(right));
        if (byAmount != 0) {
            return byAmount;
        }
        // A null action id counts as 0, so two actions equal in rank and amount with ids null and
        // 0 compare as equal.
        return Integer.compare(left.getActionId() == null ? 0 : left.getActionId(), right.getActionId() == null ? 0 : right.getActionId());
    }

    /**
     * F, X and C take ranks 0 to 2 and A takes 4. Every other type shares rank 3, so two such
     * types, for example with amounts 3 and 2, are ordered by amount alone, 2 first.
     */
    private static int rank(OptimisedActionType type) {
        switch (type) {
            case F:
                return 0;
            case X:
                return 1;
            case C:
                return 2;
            case A:
                return 4;
            default:
                return 3;
        }
    }

    private static BigDecimal amount(OptimisedAction action) {
        // A missing amount counts as zero, so such an action sorts before sized actions of the
        // same rank and compareTo never meets null.
        return action.getAmount() == null ? BigDecimal.ZERO : action.getAmount();
    }
}
