/*
 * Carries the data for a drill's running-score chart: adding the changes in order to the starting
 * total rebuilds each hand's total. For example, a start of 2.00 with changes 0.50 and -0.25 gives
 * totals 2.50 and 2.25.
 */
package com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills;

import java.math.BigDecimal;
import java.util.List;

/**
 * The GTO score total before the drill's first listed hand, then each listed hand's change, oldest
 * first.
 */
public class AggregatedDrillsStatisticItems {

    private final BigDecimal startingGtoScoreTotal;
    private final List<BigDecimal> gtoScoreChanges;

    public AggregatedDrillsStatisticItems(BigDecimal startingGtoScoreTotal, List<BigDecimal> gtoScoreChanges) {
        this.startingGtoScoreTotal = startingGtoScoreTotal;
        this.gtoScoreChanges = gtoScoreChanges;
    }

    public BigDecimal getStartingGtoScoreTotal() {
        return startingGtoScoreTotal;
    }

    public List<BigDecimal> getGtoScoreChanges() {
        return gtoScoreChanges;
    }
}
