/*
 * Holds the figures for one performance card in final fields set only by the constructor. The
 * category title, GtorScore, two BigDecimal totals and three answer counts all arrive together.
 */
package com.calnenia.pokerrangesplus.ui.views;

import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;

import java.math.BigDecimal;

/**
 * One performance card: a category (a game type, preflop action, stack size, hero seat or table
 * size) with its accuracy, GTO score change, EV loss and answers by assessment.
 */
public class PerformanceAggregatedDataCardItem {

    private final String categoryTitle;
    private final GtorScore gtorScore;
    private final BigDecimal gtoChangeTotal;
    private final BigDecimal evLossTotal;
    /**
     * Counts of answers judged correct, ok and mistake for this category.
     */
    private final int corrects;
    private final int oks;
    private final int mistakes;

    public PerformanceAggregatedDataCardItem(String categoryTitle, GtorScore gtorScore, BigDecimal gtoChangeTotal, BigDecimal evLossTotal, int corrects, int oks, int mistakes) {
        this.categoryTitle = categoryTitle;
        this.gtorScore = gtorScore;
        this.gtoChangeTotal = gtoChangeTotal;
        this.evLossTotal = evLossTotal;
        this.corrects = corrects;
        this.oks = oks;
        this.mistakes = mistakes;
    }
}
