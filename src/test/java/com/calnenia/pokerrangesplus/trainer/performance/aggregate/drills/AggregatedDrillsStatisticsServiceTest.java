/*
 * Checks the static aggregate of drill scores into one AggregatedDrillsStatistic, with no Android
 * or database. It covers counts per result type, totals of score change and EV loss, the average
 * EV loss per hand and accuracy over the whole score range. It also checks that an empty list
 * gives zeros.
 */
package com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills;

import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class AggregatedDrillsStatisticsServiceTest {

    /**
     * Builds a score from decimal strings, so each value keeps the scale it is written with.
     */
    private static GtoScore score(GtoRangeGameActionChoiceAssessmentType type, String evLoss, String change, String above, String range) {
        GtoScore score = new GtoScore();
        score.setResultType(type);
        score.setEvLossChange(new BigDecimal(evLoss));
        score.setGtoScoreChange(new BigDecimal(change));
        score.setScoreAboveMinimumPossibleGtoScore(new BigDecimal(above));
        score.setMaximumGtoScoreRange(new BigDecimal(range));
        return score;
    }

    @Test
    public void sumsTheHandsAndScoresAccuracyOverTheWholeRange() {
        AggregatedDrillsStatistic statistic = AggregatedDrillsStatisticsService.aggregate(new DrillConfiguration(), Arrays.asList(
                score(GtoRangeGameActionChoiceAssessmentType.CORRECT, "0", "4.5", "10", "10"),
                score(GtoRangeGameActionChoiceAssessmentType.OK, "0.3", "1", "6", "10"),
                score(GtoRangeGameActionChoiceAssessmentType.MISTAKE, "1.7", "-6", "0", "10")));

        // Each result type appears once, so three hands split one, one and one.
        assertEquals(3, statistic.getTotalHands());
        assertEquals(1, statistic.getCountOfCorrects());
        assertEquals(1, statistic.getCountOfOks());
        assertEquals(1, statistic.getCountOfMistakes());
        // Score changes sum to 4.5 + 1 - 6 = -0.5, and EV losses to 0 + 0.3 + 1.7 = 2.0 at scale
        // 1. Dividing 2.0 by 3 hands gives 0.666…, kept to two places as 0.67.
        assertEquals(new BigDecimal("-0.5"), statistic.getGtoScoreChangeTotal());
        assertEquals(new BigDecimal("2.0"), statistic.getEvLossTotal());
        assertEquals(new BigDecimal("0.67"), statistic.getAverageEvLossPerHand());
        // 16 of 30: 0.533 rounds to 0.53, an OK accuracy.
        assertEquals(new BigDecimal("0.53"), statistic.getGtoScorePercentageFrom0To1().getPercentageFrom0To1());
    }

    @Test
    public void aDrillWithoutHandsHasZeroTotalsInsteadOfDividingByZero() {
        // No hands at all, which would otherwise divide by zero for the average and the accuracy.
        AggregatedDrillsStatistic statistic = AggregatedDrillsStatisticsService.aggregate(new DrillConfiguration(), Collections.<GtoScore>emptyList());

        assertEquals(0, statistic.getTotalHands());
        // Both results are exactly BigDecimal.ZERO, scale 0 included, since assertEquals uses
        // BigDecimal.equals.
        assertEquals(BigDecimal.ZERO, statistic.getAverageEvLossPerHand());
        assertEquals(BigDecimal.ZERO, statistic.getGtoScorePercentageFrom0To1().getPercentageFrom0To1());
    }
}
