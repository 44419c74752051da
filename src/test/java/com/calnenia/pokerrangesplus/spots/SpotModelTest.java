package com.calnenia.pokerrangesplus.spots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.filter.saved.TrainingFilterCriteria;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.PrizeRangePayout;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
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
        assertEquals("2.5", PokerRangeFormatter.formatForBigBlinds(new BigDecimal("2.46")));
        assertEquals("20", PokerRangeFormatter.formatForBigBlinds(new BigDecimal("20.04")));
        assertEquals("100", PokerRangeFormatter.formatForStartingStacksize(new BigDecimal("100.4")));
        assertEquals("???", PokerRangeFormatter.formatForStartingStacksize(null));
        assertEquals("2.5 BB", new BigBlindValue(new BigDecimal("2.50")).toString());
    }

    @Test
    public void bigBlindValuesAreEqualByNumberAndEquivalentAtDisplayPrecision() {
        Map<BigBlindValue, String> chipSizes = new HashMap<>();
        chipSizes.put(new BigBlindValue(new BigDecimal("2.5")), "level 1");
        assertEquals("level 1", chipSizes.get(new BigBlindValue(new BigDecimal("2.50"))));

        BigBlindValue nearlyEmptyStack = new BigBlindValue(new BigDecimal("0.04"));
        assertTrue(nearlyEmptyStack.isEquivalentTo(BigBlindValue.ZERO()));
        assertFalse(nearlyEmptyStack.equals(BigBlindValue.ZERO()));
        assertFalse(new BigBlindValue(new BigDecimal("0.05")).isEquivalentTo(BigBlindValue.ZERO()));
    }

    @Test
    public void actionButtonsSortFoldFirstAndAllInLast() {
        List<OptimisedActionType> types = new ArrayList<>(Arrays.asList(OptimisedActionType.A, OptimisedActionType.R,
                OptimisedActionType.C, OptimisedActionType.F, OptimisedActionType.B, OptimisedActionType.X));
        Collections.sort(types, new Comparator<OptimisedActionType>() {
            @Override
            public int compare(OptimisedActionType o1, OptimisedActionType o2) {
                return Integer.compare(o1.getActionButtonsSortOrder(), o2.getActionButtonsSortOrder());
            }
        });
        assertEquals("[F, X, C, B, R, A]", types.toString());
        assertFalse(OptimisedActionType.C.isShowAmount());
        assertTrue(OptimisedActionType.A.isShowAmount());
    }

    @Test
    public void actionReadAgainFromJsonFindsItsColourAndItsNode() {
        OptimisedNode node = gson.fromJson("{\"node\":3,\"player\":\"BTN\",\"actions\":["
                + "{\"actionId\":1,\"type\":\"F\",\"frequency\":40,\"node\":4},"
                + "{\"actionId\":2,\"type\":\"R\",\"amount\":2.5,\"frequency\":60}]}", OptimisedNode.class);
        Map<OptimisedAction, Integer> colours = new HashMap<>();
        for (OptimisedAction action : node.getActions()) {
            colours.put(action, action.getType().getColorResourceId());
        }
        OptimisedAction chosen = gson.fromJson("{\"actionId\":2,\"type\":\"R\",\"amount\":2.50,\"frequency\":60.0}", OptimisedAction.class);

        assertEquals(Integer.valueOf(OptimisedActionType.R.getColorResourceId()), colours.get(chosen));
        assertEquals(null, chosen.getNode());
        assertTrue(node.getHands().isEmpty());
        assertTrue(node.isSameNode(gson.fromJson("{\"node\":3}", OptimisedNode.class)));
    }

    @Test
    public void metadataJsonFillsSeatMapsSubTypeAndPayoutRanges() {
        HrcMetadata metadata = gson.fromJson("{\"key\":\"mtt-9-btn\",\"gameType\":\"MTT\",\"tablesize\":9,"
                + "\"averageStacksize\":25,\"versionNumber\":2,\"startingStacksizes\":{\"BTN\":25.5},"
                + "\"mtt\":{\"type\":\"ICM\"},\"generalMetadata\":{\"seatBounties\":{\"BB\":500},"
                + "\"prizePayoutRanges\":[{\"prizeCategory\":{\"lowerInclusive\":4,\"upperInclusive\":6},"
                + "\"prizePercentageFrom0To100\":5}]}}", HrcMetadata.class);

        assertEquals(HrcMttMetadataType.ICM, metadata.getMtt().getType());
        assertEquals("MTT", metadata.getGameTypeLabel());
        assertEquals(new BigDecimal("25.5"), metadata.getStartingStacksizes().get(SeatPosition.BTN));
        assertEquals(new BigDecimal("500"), metadata.getGeneralMetadata().getSeatBounties().get(SeatPosition.BB));
        PrizeRangePayout payout = metadata.getGeneralMetadata().getPrizePayoutRanges().get(0);
        assertTrue(payout.getPrizeCategory().isRange());
        assertTrue(metadata.getStacksizeClassifications().isEmpty());
    }

    @Test
    public void filterUrlParametersAreStableAndSkipEmptyChoices() {
        TrainingFilterCriteria criteria = gson.fromJson("{\"gameType\":\"MTT\",\"mttSubTypes\":[\"PKO\",\"CHIP_EV\"],"
                + "\"cashRakes\":[],\"tablesizes\":[9,6],\"heroSeats\":[\"BB\",\"BTN\"],\"spotKeys\":[\"a b\"]}",
                TrainingFilterCriteria.class);

        assertEquals("gameType=MTT&mttSubTypes=CHIP_EV,PKO&spotKeys=a+b&tablesizes=6,9&heroSeats=BTN,BB",
                criteria.getUrlParameters());
    }

    @Test
    public void nashHandCombosUseEveryRankCharacter() {
        assertEquals(4, NashHand.valueFromKey("T9s").getAllCombos().size());
        assertEquals(6, NashHand.valueFromKey("TT").getAllCombos().size());
        assertEquals(12, NashHand.valueFromKey("T9o").getAllCombos().size());
        assertEquals("TsTc", NashHand.valueFromKey("TT").getAllCombos().get(0).toString());
    }
}
