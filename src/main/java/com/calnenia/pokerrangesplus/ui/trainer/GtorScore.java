/*
 * Wraps an accuracy between 0 and 1 and classifies it against two fixed thresholds. isOk excludes
 * anything already correct, so the three result types never overlap. The value must be non-null,
 * because every check compares it.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * A GTO accuracy over one or more answers: the score earned above the worst possible, as a share
 * of the best possible range (0 to 1). From 0.75 it counts as correct play, from 0.5 as OK, below
 * that as mistakes.
 */
public class GtorScore {

    static final BigDecimal CORRECT_FROM = new BigDecimal("0.75");
    static final BigDecimal OK_FROM = new BigDecimal("0.5");

    private final BigDecimal percentageFrom0To1;

    public GtorScore(BigDecimal percentageFrom0To1) {
        this.percentageFrom0To1 = percentageFrom0To1;
    }

    public BigDecimal getPercentageFrom0To1() {
        return percentageFrom0To1;
    }

    public BigDecimal getPercentageFrom0To100() {
        // Scales to one decimal place, half-up. For example, 0.8333 becomes 83.33, then 83.3.
        return percentageFrom0To1.multiply(new BigDecimal(100)).setScale(1, RoundingMode.HALF_UP);
    }

    public boolean isCorrect() {
        return percentageFrom0To1.compareTo(CORRECT_FROM) >= 0;
    }

    public boolean isOk() {
        return !isCorrect() && percentageFrom0To1.compareTo(OK_FROM) >= 0;
    }

    /**
     * Both boundaries are inclusive: 0.75 is CORRECT, 0.5 is OK and 0.4999 is a MISTAKE.
     */
    public GtoRangeGameActionChoiceAssessmentType getResultType() {
        if (isCorrect()) {
            return GtoRangeGameActionChoiceAssessmentType.CORRECT;
        }
        return isOk() ? GtoRangeGameActionChoiceAssessmentType.OK : GtoRangeGameActionChoiceAssessmentType.MISTAKE;
    }
}
