/*
 * Decodes a compact hand string into OptimisedNashHand objects linked to the node's own
 * OptimisedAction objects. As this test uses the format, hands are split by ';', and each hand
 * reads name:weight followed by actionId=played pairs split by ','.
 */
package com.calnenia.pokerrangesplus.spots;

import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HandDecryptorTest {

    @Test
    public void decodesEachHandsWeightAndPlayedFrequenciesOntoTheNodesOwnActions() {
        // The node has only actions 0 and 3.
        List<OptimisedAction> actions = Arrays.asList(
                JsonHandler.fromJson("{\"actionId\":0,\"type\":\"F\",\"frequency\":60}", OptimisedAction.class),
                JsonHandler.fromJson("{\"actionId\":3,\"type\":\"R\",\"amount\":2.2,\"frequency\":40}", OptimisedAction.class));

        // AA has weight 1 and plays action 3 at 100. _a72o has weight 0.25 and lists actions 0, 3
        // and 9.
        List<OptimisedNashHand> hands = new HandDecryptor().decrypt("AA:1:3=100;_a72o:0.25:0=80,3=20,9=5", actions);

        assertEquals(2, hands.size());
        assertEquals(NashHand._a72o, hands.get(1).getHand());
        // compareTo is used because BigDecimal.equals would also compare scale.
        assertEquals(0, new BigDecimal("0.25").compareTo(hands.get(1).getWeight()));
        // the evaluation for action 9, which the node does not have, is dropped
        assertEquals(2, hands.get(1).getEvaluations().size());
        // The evaluation holds the very action object passed in, found by its id, so it can be
        // compared by identity.
        assertSame(actions.get(0), hands.get(1).getEvaluations().get(0).getAction());
        assertEquals(0, new BigDecimal("20").compareTo(hands.get(1).getEvaluations().get(1).getPlayed()));
        assertSame(actions.get(1), hands.get(0).getEvaluations().get(0).getAction());
        // An empty string gives an empty list rather than failing.
        assertTrue(new HandDecryptor().decrypt("", actions).isEmpty());
    }
}
