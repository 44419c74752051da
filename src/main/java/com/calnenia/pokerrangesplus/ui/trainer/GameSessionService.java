/*
 * Accumulates one training session's results. Each answered hand goes to addScore, which counts
 * the hand, bumps the matching assessment counter and adds the score's EV loss change, GTO score
 * change, score above the minimum and maximum range to running sums. getGtoScorePercentageFrom0To1
 * turns the last two sums into a GtorScore. The caller drives the streak with incrementStreak and
 * resetStreak, records the best streak itself through setBestStreak, and seeds the lifetime totals
 * with the two setStarting methods before reading getEvLossTotal or getGtoScoreTotal.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The running totals of one training screen: streaks, answers by assessment, the EV loss and GTO
 * score changes (streak bonuses included) and the lifetime totals they continue. It travels as
 * JSON to the summary screen.
 */
public class GameSessionService {

    /**
     * The streak bonus starts at this streak, so from here a streak is worth showing.
     */
    static final int BONUS_STREAK = 3;
    private static final int HOT_STREAK = 10;

    /**
     * The current run, changed only by incrementStreak and resetStreak. Incrementing it never
     * updates bestStreak.
     */
    private int streak;
    private int bestStreak;
    private int totalHands;
    private int corrects;
    private int oks;
    private int mistakes;
    /**
     * These default to zero, so the lifetime getters equal the session totals unless the caller
     * sets a starting value.
     */
    private BigDecimal startingEvLossTotal = BigDecimal.ZERO;
    private BigDecimal startingGtoScoreTotal = BigDecimal.ZERO;
    private BigDecimal evLossChangeTotal = BigDecimal.ZERO;
    private BigDecimal gtoScoreChangeTotal = BigDecimal.ZERO;
    private BigDecimal scoreAboveMinimumTotal = BigDecimal.ZERO;
    private BigDecimal maximumRangeTotal = BigDecimal.ZERO;
    /**
     * Streak bonuses are summed here, apart from gtoScoreChangeTotal. addScore never adds to this
     * total.
     */
    private BigDecimal extraGtoChangeBonusTotal = BigDecimal.ZERO;

    public void resetStreak() {
        streak = 0;
    }

    public void incrementStreak() {
        streak++;
    }

    public int getStreak() {
        return streak;
    }

    public int getBestStreak() {
        return bestStreak;
    }

    public void setBestStreak(int bestStreak) {
        this.bestStreak = bestStreak;
    }

    public void setStartingEvLossTotal(BigDecimal startingEvLossTotal) {
        this.startingEvLossTotal = startingEvLossTotal;
    }

    public void setStartingGtoScoreTotal(BigDecimal startingGtoScoreTotal) {
        this.startingGtoScoreTotal = startingGtoScoreTotal;
    }

    public void addExtraGtoChangeBonusValue(float bonus) {
        // new BigDecimal(float) keeps the float's exact binary value, so it is rounded half-up to
        // 2 places before it is added. For example, 0.1f is held as 0.100000001490116… and adds
        // 0.10.
        extraGtoChangeBonusTotal = extraGtoChangeBonusTotal.add(new BigDecimal(bonus).setScale(2, RoundingMode.HALF_UP));
    }

    public BigDecimal getExtraGtoChangeBonusTotal() {
        return extraGtoChangeBonusTotal;
    }

    public void addScore(GtoScore score) {
        totalHands++;
        // A result type outside these three still counts in totalHands, but in none of the three
        // counters.
        switch (score.getResultType()) {
            case CORRECT:
                corrects++;
                break;
            case OK:
                oks++;
                break;
            case MISTAKE:
                mistakes++;
                break;
        }
        evLossChangeTotal = evLossChangeTotal.add(score.getEvLossChange());
        gtoScoreChangeTotal = gtoScoreChangeTotal.add(score.getGtoScoreChange());
        scoreAboveMinimumTotal = scoreAboveMinimumTotal.add(score.getScoreAboveMinimumPossibleGtoScore());
        maximumRangeTotal = maximumRangeTotal.add(score.getMaximumGtoScoreRange());
    }

    /**
     * The session's accuracy; hands that allowed no range (every answer scored the same) count as
     * fully correct, and no hands at all as 0.
     */
    public GtorScore getGtoScorePercentageFrom0To1() {
        // The range sum is checked first, because a zero sum would make the division below fail.
        if (maximumRangeTotal.signum() <= 0) {
            return new GtorScore(totalHands == 0 ? BigDecimal.ZERO : BigDecimal.ONE);
        }
        // Divides to four decimal places, half-up, then clamps to 0..1. For example, 3.5 above the
        // minimum over a range of 5 gives 0.7000, which GtorScore rates OK.
        BigDecimal percentage = scoreAboveMinimumTotal.divide(maximumRangeTotal, 4, RoundingMode.HALF_UP);
        return new GtorScore(percentage.min(BigDecimal.ONE).max(BigDecimal.ZERO));
    }

    /**
     * This session's GTO score change.
     */
    public BigDecimal getGtoScoreChangeTotal() {
        return gtoScoreChangeTotal;
    }

    /**
     * This session's EV loss (zero or negative).
     */
    public BigDecimal getEvLossChangeTotal() {
        return evLossChangeTotal;
    }

    /**
     * Lifetime EV loss: the starting total plus this session's.
     */
    public BigDecimal getEvLossTotal() {
        return startingEvLossTotal.add(evLossChangeTotal);
    }

    /**
     * Lifetime GTO score: the starting total plus this session's change.
     */
    public BigDecimal getGtoScoreTotal() {
        return startingGtoScoreTotal.add(gtoScoreChangeTotal);
    }

    public int getTotalHands() {
        return totalHands;
    }

    public int getCorrects() {
        return corrects;
    }

    public int getOks() {
        return oks;
    }

    public int getMistakes() {
        return mistakes;
    }

    /**
     * Tints the streak value that is passed in, not the field. A streak of 10 or more is hot, 3 to
     * 9 is bonus, 1 or 2 is on, and 0 or below is off.
     */
    public int getStreakTintColorResourceId(int streak) {
        if (streak >= HOT_STREAK) {
            return R.color.train_me_streak_hot;
        } else if (streak >= BONUS_STREAK) {
            return R.color.train_me_streak_bonus;
        }
        return streak > 0 ? R.color.train_me_streak_on : R.color.train_me_streak_off;
    }

    /**
     * Uses the same threshold as the bonus, so a streak of 2 is left out of the summary and a
     * streak of 3 is shown.
     */
    public boolean isStreakHighEnoughToShowInSummary(int streak) {
        return streak >= BONUS_STREAK;
    }
}
