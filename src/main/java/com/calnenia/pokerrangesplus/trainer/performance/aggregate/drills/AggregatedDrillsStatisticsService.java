/*
 * Loads all scores joined to a drill's played games in id order, then either reduces them to one
 * AggregatedDrillsStatistic or trims them to the latest RECENT_HANDS for the chart. Both paths use
 * fetchScores and read null amounts as zero through orZero, so a hand with missing fields still
 * counts toward the totals and the counts. aggregate is static and takes a ready list, so it needs
 * no database.
 */
package com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills;

import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Statistics of one drill, from the scores of the hands played on it (played_games rows of call
 * type DRILLS whose call type id is the drill key), oldest first.
 */
public class AggregatedDrillsStatisticsService {

    /**
     * The chart shows at most this many of the latest hands.
     */
    static final int RECENT_HANDS = 100;

    private final Context context;

    public AggregatedDrillsStatisticsService(Context context) {
        this.context = context;
    }

    public AggregatedDrillsStatistic fetchStatisticForDrill(DrillConfiguration drillConfiguration) {
        // A drill with no hands still gets a statistic, with zero totals and zero hands.
        return aggregate(drillConfiguration, fetchScores(drillConfiguration.getKey()));
    }

    /**
     * Null when no hand was played on the drill.
     */
    public AggregatedDrillsStatisticItems fetchItemsForDrill(String drillKey) {
        final List<GtoScore> scores = fetchScores(drillKey);
        if (scores.isEmpty()) {
            return null;
        }
        // Keeps only the last RECENT_HANDS scores: with 30 scores the window starts at 0, with 250
        // it starts at 150.
        final List<GtoScore> recent = scores.subList(Math.max(0, scores.size() - RECENT_HANDS), scores.size());
        final List<BigDecimal> changes = new ArrayList<>();
        for (GtoScore score : recent) {
            changes.add(orZero(score.getGtoScoreChange()));
        }
        // The total before the first listed hand: that hand's total less its own change.
        final BigDecimal startingTotal = orZero(recent.get(0).getGtoScoreTotal()).subtract(changes.get(0));
        // Adding the changes back to this start reproduces each listed hand's stored total.
        return new AggregatedDrillsStatisticItems(startingTotal, changes);
    }

    /**
     * Sums the changes and counts the answers by result. The GTO score is the summed score above
     * the worst possible over the summed best possible range (2 places, half up), and the
     * average EV loss the total over the hands (2 places); both are 0 without hands.
     */
    static AggregatedDrillsStatistic aggregate(DrillConfiguration drillConfiguration, List<GtoScore> scores) {
        BigDecimal evLossTotal = BigDecimal.ZERO;
        BigDecimal gtoScoreChangeTotal = BigDecimal.ZERO;
        BigDecimal scoreAboveMinimum = BigDecimal.ZERO;
        BigDecimal maximumRange = BigDecimal.ZERO;
        int corrects = 0;
        int oks = 0;
        int mistakes = 0;
        for (GtoScore score : scores) {
            evLossTotal = evLossTotal.add(orZero(score.getEvLossChange()));
            gtoScoreChangeTotal = gtoScoreChangeTotal.add(orZero(score.getGtoScoreChange()));
            scoreAboveMinimum = scoreAboveMinimum.add(orZero(score.getScoreAboveMinimumPossibleGtoScore()));
            maximumRange = maximumRange.add(orZero(score.getMaximumGtoScoreRange()));
            // A null resultType throws NullPointerException here, as a switch on a null enum does.
            switch (score.getResultType()) {
                case CORRECT:
                    corrects++;
                    break;
                case OK:
                    oks++;
                    break;
                // Any constant other than CORRECT and OK counts as a mistake.
                default:
                    mistakes++;
            }
        }
        // Divides the sums rather than averaging per-hand ratios, so hands with a larger range
        // weigh more: above-minimum 3 and 1 over ranges 4 and 1 give 4/5 = 0.80, not the mean
        // 0.875. A zero range sum gives 0 instead of throwing ArithmeticException.
        final BigDecimal percentage = maximumRange.signum() == 0 ? BigDecimal.ZERO : scoreAboveMinimum.divide(maximumRange, 2, RoundingMode.HALF_UP);
        // E.g. an EV loss total of 7 over 3 hands gives 2.33.
        final BigDecimal average = scores.isEmpty() ? BigDecimal.ZERO : evLossTotal.divide(new BigDecimal(scores.size()), 2, RoundingMode.HALF_UP);
        // The hand count is the list size, so it includes hands whose amounts were null.
        return new AggregatedDrillsStatistic(drillConfiguration, new GtorScore(percentage), gtoScoreChangeTotal, evLossTotal, average, scores.size(), corrects, oks, mistakes);
    }

    private List<GtoScore> fetchScores(final String drillKey) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<GtoScore>>() {
            @Override
            public List<GtoScore> execute() {
                final List<GtoScore> scores = new ArrayList<>();
                // The join is on pg.gto_scores_id = gs.id, so a score linked to several played
                // games appears once per link. Only gs columns are selected, so
                // createGtoScoreFromCursor reads the id from the id column.
                final Cursor cursor = rawQuery("SELECT gs.* FROM gto_scores gs, played_games pg "
                        + "WHERE pg.gto_scores_id = gs.id AND pg.call_type = ? AND pg.call_type_id = ? ORDER BY gs.id",
                        new String[]{GameServerCallType.DRILLS.name(), drillKey});
                // On an empty result isAfterLast is true after this call, so the loop body never
                // runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    scores.add(GtoScoreService.createGtoScoreFromCursor(cursor));
                    cursor.moveToNext();
                }
                return scores;
            }
        });
    }

    private static BigDecimal orZero(BigDecimal value) {
        return value == null ? BigDecimal.ZERO : value;
    }
}
