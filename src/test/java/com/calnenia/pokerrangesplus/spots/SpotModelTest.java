/*
 * Checks shared spot model types with plain JUnit and no Android runner. It covers big blind
 * formatting, equality and closeness, action equality after reading JSON again, filter URL
 * parameters and hand combo counts.
 */
package com.calnenia.pokerrangesplus.spots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.spots.filter.saved.TrainingFilterCriteria;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * Rules of the shared spot model that the range viewers, the trainer and the filters rely on.
 * Gson stands in for util.json.JsonHandler, which wraps it.
 */
public class SpotModelTest {

    private final Gson gson = new Gson();

    @Test
    public void bigBlindLabelsRoundAndDropTrailingZeros() {
        // Big blind labels keep one decimal, so 2.46 becomes 2.5, and 20.04 becomes 20 with its
        // trailing zero dropped. Starting stacks are rounded to a whole number, so 100.4 becomes
        // 100, and null becomes "???".
        assertEquals("2.5", PokerRangeFormatter.formatForBigBlinds(new BigDecimal("2.46")));
        assertEquals("20", PokerRangeFormatter.formatForBigBlinds(new BigDecimal("20.04")));
        assertEquals("100", PokerRangeFormatter.formatForStartingStacksize(new BigDecimal("100.4")));
        assertEquals("???", PokerRangeFormatter.formatForStartingStacksize(null));
        // 2.50 prints as "2.5 BB", so the stored scale does not reach the label.
        assertEquals("2.5 BB", new BigBlindValue(new BigDecimal("2.50")).toString());
    }

    @Test
    public void bigBlindValuesAreEqualByNumberAndEquivalentAtDisplayPrecision() {
        Map<BigBlindValue, String> chipSizes = new HashMap<>();
        chipSizes.put(new BigBlindValue(new BigDecimal("2.5")), "level 1");
        // 2.5 and 2.50 find the same map entry, so equality and hashing ignore decimal scale,
        // unlike BigDecimal.
        assertEquals("level 1", chipSizes.get(new BigBlindValue(new BigDecimal("2.50"))));

        BigBlindValue nearlyEmptyStack = new BigBlindValue(new BigDecimal("0.04"));
        // 0.04 counts as equivalent to zero at display precision but is not equal to it. 0.05 is
        // already far enough from zero to be different.
        assertTrue(nearlyEmptyStack.isEquivalentTo(BigBlindValue.ZERO()));
        assertFalse(nearlyEmptyStack.equals(BigBlindValue.ZERO()));
        assertFalse(new BigBlindValue(new BigDecimal("0.05")).isEquivalentTo(BigBlindValue.ZERO()));
    }

    @Test
    public void actionReadAgainFromJsonFindsItsColourAndItsNode() {
        // Node 3 has a fold leading to node 4 and a raise of 2.5 that has no node.
        OptimisedNode node = gson.fromJson("{\"node\":3,\"player\":\"BTN\",\"actions\":["
                + "{\"actionId\":1,\"type\":\"F\",\"frequency\":40,\"node\":4},"
                + "{\"actionId\":2,\"type\":\"R\",\"amount\":2.5,\"frequency\":60}]}", OptimisedNode.class);
        Map<OptimisedAction, Integer> colours = new HashMap<>();
        for (OptimisedAction action : node.getActions()) {
            colours.put(action, action.getType().getColorResourceId());
        }
        // Read on its own with the numbers written as 2.50 and 60.0, this action must still find
        // the raise's map entry.
        OptimisedAction chosen = gson.fromJson("{\"actionId\":2,\"type\":\"R\",\"amount\":2.50,\"frequency\":60.0}", OptimisedAction.class);

        assertEquals(Integer.valueOf(OptimisedActionType.R.getColorResourceId()), colours.get(chosen));
        assertEquals(null, chosen.getNode());
        // A node without hands in its JSON gives an empty list.
        assertTrue(node.getHands().isEmpty());
        // isSameNode matches on the node number alone; the other node has no player or actions.
        assertTrue(node.isSameNode(gson.fromJson("{\"node\":3}", OptimisedNode.class)));
    }

    @Test
    public void filterUrlParametersAreStableAndSkipEmptyChoices() {
        TrainingFilterCriteria criteria = gson.fromJson("{\"gameType\":\"MTT\",\"mttSubTypes\":[\"PKO\",\"CHIP_EV\"],"
                + "\"cashRakes\":[],\"tablesizes\":[9,6],\"heroSeats\":[\"BB\",\"BTN\"],\"spotKeys\":[\"a b\"]}",
                TrainingFilterCriteria.class);

        // The parameters come in a fixed order with values sorted: CHIP_EV before PKO, 6 before 9,
        // and BTN before BB. The empty cashRakes list is left out, and the space in "a b" is
        // encoded as '+'.
        assertEquals("gameType=MTT&mttSubTypes=CHIP_EV,PKO&spotKeys=a+b&tablesizes=6,9&heroSeats=BTN,BB",
                criteria.getUrlParameters());
    }

    @Test
    public void nashHandCombosUseEveryRankCharacter() {
        // Suited hands have 4 combos, pairs 6 and offsuit 12, and the T rank is read like any
        // other. The first TT combo is TsTc.
        assertEquals(4, NashHand.valueFromKey("T9s").getAllCombos().size());
        assertEquals(6, NashHand.valueFromKey("TT").getAllCombos().size());
        assertEquals(12, NashHand.valueFromKey("T9o").getAllCombos().size());
        assertEquals("TsTc", NashHand.valueFromKey("TT").getAllCombos().get(0).toString());
    }
}
