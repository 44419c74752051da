/*
 * Holds one scored trainer answer as a plain bean that GtoScoreService writes to gto_scores and
 * fills back from it, and that the drill aggregation reads through its change and bound fields.
 * Amounts are BigDecimal so that values stored as text keep their scale, and the two label getters
 * pass the change fields to PokerRangeFormatter for display. The three bound fields start at
 * sentinel values rather than null, so a score saved before any comparison stores those sentinels.
 */
package com.calnenia.pokerrangesplus.trainer.performance;

import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One scored trainer answer, as stored in gto_scores: the changes this hand made to the EV loss
 * and GTO score, the running totals after it, and the bounds the hand allowed (best and worst
 * score, largest EV loss). The bounds start so that the first compared action sets them.
 */
public class GtoScore {

    /**
     * Starting value for a bound that tracks a minimum: any real score below it replaces it on the
     * first comparison.
     */
    private static final BigDecimal UNSET_HIGH = new BigDecimal(1000000);
    /**
     * Starting value for bounds that track a maximum; it mirrors UNSET_HIGH.
     */
    private static final BigDecimal UNSET_LOW = new BigDecimal(-1000000);

    /**
     * Stays 0 until saveScore sets it to the id returned by the insert.
     */
    private long id;
    /**
     * May be null; saveScore then stores the time of saving.
     */
    private Date createdOn;
    private String spotKey;
    private String node;
    /**
     * This hand's own changes. The drill aggregation reads null as zero, and saveScore stores null
     * as SQL NULL.
     */
    private BigDecimal evLossChange;
    private BigDecimal gtoScoreChange;
    /**
     * Running totals after this hand. The drill items work out the total before a hand as this
     * total minus the hand's change, e.g. 3.10 - 0.40 = 2.70.
     */
    private BigDecimal evLossTotal;
    private BigDecimal gtoScoreTotal;
    /**
     * Best score the hand allowed; it starts at UNSET_LOW so the first compared action's score
     * becomes it.
     */
    private BigDecimal maximumPossibleGtoScore = UNSET_LOW;
    /**
     * Worst score the hand allowed; it starts at UNSET_HIGH.
     */
    private BigDecimal minimumPossibleGtoScore = UNSET_HIGH;
    /**
     * Largest EV loss the hand allowed; it starts at UNSET_LOW.
     */
    private BigDecimal maximumPossibleEvLoss = UNSET_LOW;
    /**
     * Summed over a drill's hands to give the numerator of the GTO score percentage.
     */
    private BigDecimal scoreAboveMinimumPossibleGtoScore;
    /**
     * Summed over a drill's hands to give the denominator of the percentage; a zero sum gives a
     * percentage of 0.
     */
    private BigDecimal maximumGtoScoreRange;
    /**
     * Must not be null when saved or aggregated: saveScore calls name() on it and the drill
     * aggregation switches on it.
     */
    private GtoRangeGameActionChoiceAssessmentType resultType;
    /**
     * Only set here; GtoScoreService neither writes nor reads it.
     */
    private GtoPlayedGame playedGame;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public String getSpotKey() {
        return spotKey;
    }

    public void setSpotKey(String spotKey) {
        this.spotKey = spotKey;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public BigDecimal getEvLossChange() {
        return evLossChange;
    }

    public void setEvLossChange(BigDecimal evLossChange) {
        this.evLossChange = evLossChange;
    }

    public BigDecimal getGtoScoreChange() {
        return gtoScoreChange;
    }

    public void setGtoScoreChange(BigDecimal gtoScoreChange) {
        this.gtoScoreChange = gtoScoreChange;
    }

    public BigDecimal getEvLossTotal() {
        return evLossTotal;
    }

    public void setEvLossTotal(BigDecimal evLossTotal) {
        this.evLossTotal = evLossTotal;
    }

    public BigDecimal getGtoScoreTotal() {
        return gtoScoreTotal;
    }

    public void setGtoScoreTotal(BigDecimal gtoScoreTotal) {
        this.gtoScoreTotal = gtoScoreTotal;
    }

    public BigDecimal getMaximumPossibleGtoScore() {
        return maximumPossibleGtoScore;
    }

    public void setMaximumPossibleGtoScore(BigDecimal maximumPossibleGtoScore) {
        this.maximumPossibleGtoScore = maximumPossibleGtoScore;
    }

    public BigDecimal getMinimumPossibleGtoScore() {
        return minimumPossibleGtoScore;
    }

    public void setMinimumPossibleGtoScore(BigDecimal minimumPossibleGtoScore) {
        this.minimumPossibleGtoScore = minimumPossibleGtoScore;
    }

    public BigDecimal getMaximumPossibleEvLoss() {
        return maximumPossibleEvLoss;
    }

    public void setMaximumPossibleEvLoss(BigDecimal maximumPossibleEvLoss) {
        this.maximumPossibleEvLoss = maximumPossibleEvLoss;
    }

    public BigDecimal getScoreAboveMinimumPossibleGtoScore() {
        return scoreAboveMinimumPossibleGtoScore;
    }

    public void setScoreAboveMinimumPossibleGtoScore(BigDecimal scoreAboveMinimumPossibleGtoScore) {
        this.scoreAboveMinimumPossibleGtoScore = scoreAboveMinimumPossibleGtoScore;
    }

    public BigDecimal getMaximumGtoScoreRange() {
        return maximumGtoScoreRange;
    }

    public void setMaximumGtoScoreRange(BigDecimal maximumGtoScoreRange) {
        this.maximumGtoScoreRange = maximumGtoScoreRange;
    }

    public GtoRangeGameActionChoiceAssessmentType getResultType() {
        return resultType;
    }

    public void setResultType(GtoRangeGameActionChoiceAssessmentType resultType) {
        this.resultType = resultType;
    }

    public void setPlayedGame(GtoPlayedGame playedGame) {
        this.playedGame = playedGame;
    }

    /**
     * The EV lost as a positive figure, e.g. "1.25".
     */
    public String getEvLossChangeLabel() {
        return PokerRangeFormatter.formatForEvLoss(evLossChange);
    }

    /**
     * The change with its sign, e.g. "+1.24".
     */
    public String getGtoScoreChangeLabel() {
        return PokerRangeFormatter.formatForGtoChange(gtoScoreChange);
    }
}
