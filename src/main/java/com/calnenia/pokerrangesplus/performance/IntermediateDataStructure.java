/*
 * Carries one grouped query row into the card merge: the hand count for one result type within one
 * category, plus that group's four summed score values, all fixed at construction.
 */
package com.calnenia.pokerrangesplus.performance;

import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;

import java.math.BigDecimal;

public class IntermediateDataStructure {

    /**
     * Number of played hands in this result type, or of joined action rows when grouping by
     * preflop action.
     */
    private final int totalHandsOfThisType;
    private final GtoRangeGameActionChoiceAssessmentType resultType;
    private final BigDecimal totalEvLossChange;
    private final BigDecimal totalGtoScoreChange;

    /**
     * Together with maximumGtoScoreRange this gives the numerator and denominator that
     * createCardItems adds up across result types and divides to get a normalised score.
     */
    private final BigDecimal scoreAboveMinimumPossibleGtoScore;
    private final BigDecimal maximumGtoScoreRange;

    public IntermediateDataStructure(int totalHandsOfThisType, GtoRangeGameActionChoiceAssessmentType resultType, BigDecimal totalEvLossChange, BigDecimal totalGtoScoreChange, BigDecimal scoreAboveMinimumPossibleGtoScore, BigDecimal maximumGtoScoreRange) {
        this.totalHandsOfThisType = totalHandsOfThisType;
        this.resultType = resultType;
        this.totalEvLossChange = totalEvLossChange;
        this.totalGtoScoreChange = totalGtoScoreChange;
        this.scoreAboveMinimumPossibleGtoScore = scoreAboveMinimumPossibleGtoScore;
        this.maximumGtoScoreRange = maximumGtoScoreRange;
    }

    public int getTotalHandsOfThisType() {
        return totalHandsOfThisType;
    }

    public GtoRangeGameActionChoiceAssessmentType getResultType() {
        return resultType;
    }

    public BigDecimal getTotalEvLossChange() {
        return totalEvLossChange;
    }

    public BigDecimal getTotalGtoScoreChange() {
        return totalGtoScoreChange;
    }

    public BigDecimal getScoreAboveMinimumPossibleGtoScore() {
        return scoreAboveMinimumPossibleGtoScore;
    }

    public BigDecimal getMaximumGtoScoreRange() {
        return maximumGtoScoreRange;
    }
}
