/*
 * Turns a node's encoded hand string into OptimisedNashHand objects, each linked to the node's own
 * OptimisedAction instances. decrypt splits the string into entries and builds each hand from its
 * name and weight. It then resolves every action id with findAction.
 */
package com.calnenia.pokerrangesplus.spots;

import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionEvaluation;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Decodes a node's obfuscatedHands string. The server writes one entry per hand in the range,
 * separated by ';': "&lt;NashHand name&gt;:&lt;weight 0 to 1&gt;:&lt;actionId&gt;=&lt;played 0 to
 * 100&gt;,...", e.g. "AA:1:0=0,2=100;AKs:0.5:0=20,2=80". Each evaluation refers to one of the
 * node's actions by its actionId and carries that very action object.
 */
public class HandDecryptor {

    public List<OptimisedNashHand> decrypt(String obfuscatedHands, List<OptimisedAction> actions) {
        List<OptimisedNashHand> hands = new ArrayList<>();
        // Null or blank input gives an empty, modifiable list rather than null.
        if (StringUtils.isBlank(obfuscatedHands)) {
            return hands;
        }
        // String.split drops trailing empty strings, so a trailing ";" as in "AA:1;" still yields
        // one entry.
        for (String entry : obfuscatedHands.split(";")) {
            // The limit of 3 keeps everything after the second ':' as the evaluation list. "KK:0"
            // has only two parts and becomes a hand with no evaluations.
            String[] parts = entry.split(":", 3);
            OptimisedNashHand hand = new OptimisedNashHand(NashHand.valueOf(parts[0].trim()), new BigDecimal(parts[1]));
            if (parts.length > 2 && !parts[2].isEmpty()) {
                for (String evaluation : parts[2].split(",")) {
                    String[] idAndPlayed = evaluation.split("=");
                    // A linear scan of actions finds the id, which binds the evaluation to the
                    // node's exact action object.
                    OptimisedAction action = findAction(actions, Integer.valueOf(idAndPlayed[0]));
                    // An unknown id drops only that evaluation; the hand is still added.
                    if (action == null) {
                        PokerRangesPlusLogger.w("Hand [" + parts[0] + "] refers to action [" + idAndPlayed[0] + "] which the node does not have. Skipping it.");
                        continue;
                    }
                    // For example, "AKs:0.5:0=20,2=80" gives hand AKs with weight 0.5 and two
                    // evaluations: action 0 at 20 and action 2 at 80.
                    hand.getEvaluations().add(new OptimisedActionEvaluation(action, new BigDecimal(idAndPlayed[1])));
                }
            }
            hands.add(hand);
        }
        return hands;
    }

    private static OptimisedAction findAction(List<OptimisedAction> actions, Integer actionId) {
        for (OptimisedAction action : actions) {
            if (actionId.equals(action.getActionId())) {
                return action;
            }
        }
        // Null means that no action of the node carries this id.
        return null;
    }
}
