/*
 * Builds performance summary cards from the saved scores of played games, grouped by a chosen
 * category such as game type, preflop action type, stack size, hero seat or table size. Each
 * public method runs one SQL query through DatabaseCommandExecutor that returns summed score
 * columns per category and result type. createAggregatedDataItemFromCursor collects those rows
 * into a map keyed by category title, and createCardItems folds each category's rows into one
 * card. The three column-based groupings share generalAggregateQuery, and every method except
 * getByGameType can be narrowed to one game type.
 */
package com.calnenia.pokerrangesplus.performance;

import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;
import com.calnenia.pokerrangesplus.ui.views.PerformanceAggregatedDataCardItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameTypeAggregatedPerformanceDataService {

    private final Context context;

    public GameTypeAggregatedPerformanceDataService(Context context) {
        this.context = context;
    }

    /**
     * Groups by game type across every played game, so unlike the other methods it takes no
     * filter.
     */
    public List<PerformanceAggregatedDataCardItem> getByGameType() {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PerformanceAggregatedDataCardItem>>() {
            @Override
            public List<PerformanceAggregatedDataCardItem> execute() {
                // Returns at most one row per (game_type, result_type) pair, with summed score
                // columns; createCardItems later merges each category's rows.
                String query = "SELECT " +
                        "pg.game_type as category_title, " +
                        "gs.result_type as gs_result_type, " +
                        "count(1) as total_hands_of_this_type, " +
                        "SUM(ev_loss_change) as total_ev_loss_change, " +
                        "SUM(gto_score_change) as total_gto_score_change, " +
                        "SUM(score_above_minimum_possible_gto_score) as score_above_minimum_possible_gto_score, " +
                        "SUM(maximum_gto_score_range) as maximum_gto_score_range " +
                        "FROM gto_scores gs, " +
                        "played_games pg " +
                        "WHERE pg.gto_scores_id = gs.id " +
                        "GROUP BY pg.game_type, gs.result_type ";

                // This query has no placeholders, so an empty argument array is passed.
                Cursor cursor = rawQuery(query, new String[0]);

                // Keyed by category title as text; createAggregatedDataItemFromCursor fills it and
                // createCardItems consumes it.
                Map<String, List<IntermediateDataStructure>> rowsByCategory = new HashMap<>();

                // On an empty result moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and an empty list is returned.
                cursor.moveToFirst();

                // Each pass turns the current row into an IntermediateDataStructure, and the
                // grouping by category happens in Java because several rows share a category.
                while (!cursor.isAfterLast()) {
                    createAggregatedDataItemFromCursor(rowsByCategory, cursor);
                    cursor.moveToNext();
                }

                return createCardItems(rowsByCategory);
            }
        });
    }

    /**
     * Categories here are preflop action types; a null gameType includes every game type,
     * otherwise only played games of that type count.
     */
    public List<PerformanceAggregatedDataCardItem> getByPreflopAction(GameType gameType) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PerformanceAggregatedDataCardItem>>() {
            @Override
            public List<PerformanceAggregatedDataCardItem> execute() {
                String query;
                List<String> queryParameters = new ArrayList<>();

                if (gameType == null) {
                    // The join to played_games_preflop_action yields one row per action record, so
                    // a game with several actions is counted, and its scores summed, once per
                    // action.
                    query = "SELECT " +
                            "pgfa.type as category_title, " +
                            "gs.result_type as gs_result_type, " +
                            "count(1) as total_hands_of_this_type, " +
                            "SUM(ev_loss_change) as total_ev_loss_change, " +
                            "SUM(gto_score_change) as total_gto_score_change, " +
                            "SUM(score_above_minimum_possible_gto_score) as score_above_minimum_possible_gto_score, " +
                            "SUM(maximum_gto_score_range) as maximum_gto_score_range " +
                            "FROM gto_scores gs, " +
                            "played_games pg, " +
                            "played_games_preflop_action pgfa " +
                            "WHERE pg.gto_scores_id = gs.id " +
                            "AND pgfa.played_games_id = pg.id " +
                            "GROUP BY pgfa.type, gs.result_type ";
                } else {
                    query = "SELECT " +
                            "pgfa.type as category_title, " +
                            "gs.result_type as gs_result_type, " +
                            "count(1) as total_hands_of_this_type, " +
                            "SUM(ev_loss_change) as total_ev_loss_change, " +
                            "SUM(gto_score_change) as total_gto_score_change, " +
                            "SUM(score_above_minimum_possible_gto_score) as score_above_minimum_possible_gto_score, " +
                            "SUM(maximum_gto_score_range) as maximum_gto_score_range " +
                            "FROM gto_scores gs, " +
                            "played_games pg, " +
                            "played_games_preflop_action pgfa " +
                            "WHERE pg.gto_scores_id = gs.id " +
                            "AND pgfa.played_games_id = pg.id " +
                            "AND pg.game_type = ? " +
                            "GROUP BY pgfa.type, gs.result_type ";

                    // The game type is compared with played_games.game_type by its enum name
                    // through the ? placeholder.
                    queryParameters.add(gameType.name());
                }

                // For a null gameType the list is empty, so the query without placeholders gets no
                // arguments.
                Cursor cursor = rawQuery(query, queryParameters.toArray(new String[0]));

                Map<String, List<IntermediateDataStructure>> rowsByCategory = new HashMap<>();

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    createAggregatedDataItemFromCursor(rowsByCategory, cursor);
                    cursor.moveToNext();
                }

                return createCardItems(rowsByCategory);
            }
        });
    }

    /**
     * The category column is averageStacksize on played_games, so each card carries the stored
     * stack size as its title.
     */
    public List<PerformanceAggregatedDataCardItem> getByStacksize(GameType gameType) {
        return generalAggregateQuery("averageStacksize", gameType);
    }

    public List<PerformanceAggregatedDataCardItem> getByHeroSeatPosition(GameType gameType) {
        return generalAggregateQuery("hero_seat", gameType);
    }

    public List<PerformanceAggregatedDataCardItem> getByTablesize(GameType gameType) {
        return generalAggregateQuery("tablesize", gameType);
    }

    /**
     * columnForCategoryTitle is concatenated into the SQL as a played_games column name, not
     * bound, so it must be an existing column; the callers here pass only fixed names. A null
     * gameType drops the game type filter.
     */
    private List<PerformanceAggregatedDataCardItem> generalAggregateQuery(String columnForCategoryTitle, GameType gameType) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<List<PerformanceAggregatedDataCardItem>>() {
            @Override
            public List<PerformanceAggregatedDataCardItem> execute() {
                String query;
                List<String> queryParameters = new ArrayList<>();

                // The two branches differ only in the game_type condition, whose placeholder is
                // filled by the parameter added below.
                if (gameType == null) {
                    query = "SELECT " +
                            "pg." + columnForCategoryTitle + " as category_title, " +
                            "gs.result_type as gs_result_type, " +
                            "count(1) as total_hands_of_this_type, " +
                            "SUM(ev_loss_change) as total_ev_loss_change, " +
                            "SUM(gto_score_change) as total_gto_score_change, " +
                            "SUM(score_above_minimum_possible_gto_score) as score_above_minimum_possible_gto_score, " +
                            "SUM(maximum_gto_score_range) as maximum_gto_score_range " +
                            "FROM gto_scores gs, " +
                            "played_games pg " +
                            "WHERE pg.gto_scores_id = gs.id " +
                            "GROUP BY pg." + columnForCategoryTitle +", gs.result_type ";
                } else {
                    query = "SELECT " +
                            "pg." + columnForCategoryTitle + " as category_title, " +
                            "gs.result_type as gs_result_type, " +
                            "count(1) as total_hands_of_this_type, " +
                            "SUM(ev_loss_change) as total_ev_loss_change, " +
                            "SUM(gto_score_change) as total_gto_score_change, " +
                            "SUM(score_above_minimum_possible_gto_score) as score_above_minimum_possible_gto_score, " +
                            "SUM(maximum_gto_score_range) as maximum_gto_score_range " +
                            "FROM gto_scores gs, " +
                            "played_games pg " +
                            "WHERE pg.gto_scores_id = gs.id " +
                            "AND pg.game_type = ? " +
                            "GROUP BY pg." + columnForCategoryTitle +", gs.result_type ";
                    queryParameters.add(gameType.name());
                }

                Cursor cursor = rawQuery(query, queryParameters.toArray(new String[0]));

                Map<String, List<IntermediateDataStructure>> rowsByCategory = new HashMap<>();

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    createAggregatedDataItemFromCursor(rowsByCategory, cursor);
                    cursor.moveToNext();
                }

                return createCardItems(rowsByCategory);
            }
        });
    }

    /**
     * Merges each category's rows into one card: the four decimal sums are added across all result
     * types, while the hand counts are taken per result type. Cards come out in HashMap iteration
     * order, which is unspecified, so callers that need an order must sort.
     */
    private List<PerformanceAggregatedDataCardItem> createCardItems(Map<String, List<IntermediateDataStructure>> rowsByCategory) {
        List<PerformanceAggregatedDataCardItem> result = new ArrayList<>();
        for (Map.Entry<String, List<IntermediateDataStructure>> entry : rowsByCategory.entrySet()) {
            String categoryTitle = entry.getKey();
            List<IntermediateDataStructure> rows = entry.getValue();

            // Each category starts from zero, so sums from one category never carry into the next.
            BigDecimal totalEvLoss = BigDecimal.ZERO;
            BigDecimal totalGtoChange = BigDecimal.ZERO;

            BigDecimal scoreAboveBaseLine = BigDecimal.ZERO;
            BigDecimal maximumScore = BigDecimal.ZERO;

            // A count stays zero when its result type has no row in this category.
            int correctHands = 0;
            int okHands = 0;
            int mistakeHands = 0;
            for (IntermediateDataStructure item : rows) {
                totalEvLoss = totalEvLoss.add(item.getTotalEvLossChange());
                totalGtoChange = totalGtoChange.add(item.getTotalGtoScoreChange());

                scoreAboveBaseLine = scoreAboveBaseLine.add(item.getScoreAboveMinimumPossibleGtoScore());
                maximumScore = maximumScore.add(item.getMaximumGtoScoreRange());

                // Each result type appears once in rows, so assigning the count is enough; a
                // result type other than these three still adds to the decimal sums but to no
                // count.
                switch (item.getResultType()) {
                    case CORRECT:
                        correctHands = item.getTotalHandsOfThisType();
                        break;
                    case OK:
                        okHands = item.getTotalHandsOfThisType();
                        break;
                    case MISTAKE:
                        mistakeHands = item.getTotalHandsOfThisType();
                }
            }

            // Ratio of the score above the baseline to the maximum range, kept to two decimals
            // with half-up rounding: 1 over 3 gives 0.33 and 2 over 3 gives 0.67. A zero
            // maximumScore makes divide throw ArithmeticException.
            BigDecimal normalisedScore = scoreAboveBaseLine.divide(maximumScore, 2, RoundingMode.HALF_UP);

            result.add(new PerformanceAggregatedDataCardItem(categoryTitle, new GtorScore(normalisedScore), totalGtoChange, totalEvLoss, correctHands, okHands, mistakeHands));
        }
        return result;
    }

    /**
     * Reads one grouped row and appends it to its category's list, creating the list the first
     * time a title appears.
     */
    private void createAggregatedDataItemFromCursor(Map<String, List<IntermediateDataStructure>> rowsByCategory, Cursor cursor) {

        // Read as text, so numeric columns such as tablesize become string keys, and rows with
        // equal titles share one list.
        String categoryTitle = cursor.getString(cursor.getColumnIndex("category_title"));
        List<IntermediateDataStructure> intermediateDataStructures = rowsByCategory.get(categoryTitle);
        if (intermediateDataStructures == null) {
            intermediateDataStructures = new ArrayList<>();
            rowsByCategory.put(categoryTitle, intermediateDataStructures);
        }

        // valueOf throws IllegalArgumentException if the stored result_type is not the name of a
        // constant of the enum.
        GtoRangeGameActionChoiceAssessmentType gsResultType = GtoRangeGameActionChoiceAssessmentType.valueOf(cursor.getString(cursor.getColumnIndex("gs_result_type")));
        int totalHandsOfThisType = cursor.getInt(cursor.getColumnIndex("total_hands_of_this_type"));
        // Sums are read as text and parsed into BigDecimal so createCardItems adds them with
        // BigDecimal arithmetic; a NULL sum gives a null string, on which the BigDecimal
        // constructor throws.
        BigDecimal totalEvLossChange = new BigDecimal(cursor.getString(cursor.getColumnIndex("total_ev_loss_change")));
        BigDecimal totalGtoScoreChange = new BigDecimal(cursor.getString(cursor.getColumnIndex("total_gto_score_change")));

        BigDecimal scoreAboveMinimumPossibleGtoScore = new BigDecimal(cursor.getString(cursor.getColumnIndex("score_above_minimum_possible_gto_score")));
        BigDecimal maximumGtoScoreRange = new BigDecimal(cursor.getString(cursor.getColumnIndex("maximum_gto_score_range")));


        // Row values stay separate per result type here; merging into one card happens in
        // createCardItems.
        intermediateDataStructures.add(new IntermediateDataStructure(totalHandsOfThisType, gsResultType, totalEvLossChange, totalGtoScoreChange, scoreAboveMinimumPossibleGtoScore, maximumGtoScoreRange));
    }
}
