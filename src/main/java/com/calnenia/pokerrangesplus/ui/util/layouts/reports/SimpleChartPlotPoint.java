/*
 * Holds one fixed BigDecimal that SimpleChartView reads as a float when it scales its line.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts.reports;

import java.math.BigDecimal;

/**
 * One value of a SimpleChartView line.
 */
public class SimpleChartPlotPoint {

    private final BigDecimal value;

    public SimpleChartPlotPoint(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }
}
