/*
 * One answer option, read-only after JSON deserialisation. All numbers are BigDecimal, so values
 * such as a frequency of 0.35 or an EV loss of -0.12 keep their exact decimal digits for display
 * and summing.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;

import java.math.BigDecimal;

/**
 * One answer the hero can give, as the server dealt it: the action, how often the solution takes
 * it with the hero's hand (a fraction, 0 to 1), its EV in BB, its EV loss against the best action
 * (zero or negative), the GTO score it earns and its assessment.
 */
public class GtoRangeGameHeroAction {

    private OptimisedActionType type;
    /**
     * The size sent with the action in the JSON; no unit or default is set here, so it is null
     * when absent.
     */
    private BigDecimal amount;
    private BigDecimal frequency;
    private BigDecimal ev;
    private BigDecimal evLoss;
    private BigDecimal gtoscore;
    private GtoRangeGameActionChoiceAssessmentType assessmentType;

    public OptimisedActionType getType() {
        return type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getFrequency() {
        return frequency;
    }

    public BigDecimal getEv() {
        return ev;
    }

    public BigDecimal getEvLoss() {
        return evLoss;
    }

    public BigDecimal getGtoscore() {
        return gtoscore;
    }

    public GtoRangeGameActionChoiceAssessmentType getAssessmentType() {
        return assessmentType;
    }
}
