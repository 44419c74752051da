/*
 * Immutable value holding one drill's aggregated results, built by
 * AggregatedDrillsStatisticsService.aggregate. The name and key are not stored; they are read from
 * the held DrillConfiguration on every call, so that configuration must not be null. The three
 * counts always add up to totalHands, because aggregate counts every score exactly once: as
 * correct, as ok, or otherwise as a mistake.
 */
package com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills;

import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;

import java.math.BigDecimal;

/**
 * The totals of the hands played on one drill. Travels to DrillStatisticsActivity as JSON.
 */
public class AggregatedDrillsStatistic {

    private final DrillConfiguration drillConfiguration;
    /**
     * Summed score above the minimum over the summed best possible range, rounded to 2 places; 0
     * when the range sum is zero.
     */
    private final GtorScore gtoScorePercentageFrom0To1;
    private final BigDecimal gtoScoreChangeTotal;
    private final BigDecimal evLossTotal;
    /**
     * evLossTotal divided by totalHands at 2 places, rounded half up; 0 when there are no hands.
     */
    private final BigDecimal averageEvLossPerHand;
    private final int totalHands;
    private final int countOfCorrects;
    private final int countOfOks;
    /**
     * Counts every result other than CORRECT and OK.
     */
    private final int countOfMistakes;

    public AggregatedDrillsStatistic(DrillConfiguration drillConfiguration, GtorScore gtoScorePercentageFrom0To1, BigDecimal gtoScoreChangeTotal, BigDecimal evLossTotal, BigDecimal averageEvLossPerHand, int totalHands, int countOfCorrects, int countOfOks, int countOfMistakes) {
        this.drillConfiguration = drillConfiguration;
        this.gtoScorePercentageFrom0To1 = gtoScorePercentageFrom0To1;
        this.gtoScoreChangeTotal = gtoScoreChangeTotal;
        this.evLossTotal = evLossTotal;
        this.averageEvLossPerHand = averageEvLossPerHand;
        this.totalHands = totalHands;
        this.countOfCorrects = countOfCorrects;
        this.countOfOks = countOfOks;
        this.countOfMistakes = countOfMistakes;
    }

    public String getDrillName() {
        return drillConfiguration.getName();
    }

    public String getDrillKey() {
        return drillConfiguration.getKey();
    }

    public DrillConfiguration getDrillConfiguration() {
        return drillConfiguration;
    }

    public GtorScore getGtoScorePercentageFrom0To1() {
        return gtoScorePercentageFrom0To1;
    }

    public BigDecimal getGtoScoreChangeTotal() {
        return gtoScoreChangeTotal;
    }

    public BigDecimal getEvLossTotal() {
        return evLossTotal;
    }

    public BigDecimal getAverageEvLossPerHand() {
        return averageEvLossPerHand;
    }

    public int getTotalHands() {
        return totalHands;
    }

    public int getCountOfCorrects() {
        return countOfCorrects;
    }

    public int getCountOfOks() {
        return countOfOks;
    }

    public int getCountOfMistakes() {
        return countOfMistakes;
    }
}
