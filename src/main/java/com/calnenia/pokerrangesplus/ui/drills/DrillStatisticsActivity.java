/*
 * Shows aggregated statistics for one drill, which arrive as JSON in the launching intent.
 * openStatistics serializes the statistic into an extra, and performFirstInit parses it back into
 * the statistic field, which the title, the start button and renderOverallStatisticCard all
 * dereference. The summary values, score circle and assessment bars are filled directly from that
 * statistic. A background load then fetches the drill's items by its key and, when they arrive,
 * plots the running score chart in the same colour as the circle. The start button launches a game
 * with the drill's stored configuration.
 */
package com.calnenia.pokerrangesplus.ui.drills;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills.AggregatedDrillsStatistic;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills.AggregatedDrillsStatisticItems;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills.AggregatedDrillsStatisticsService;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.total.TotalAggregatedGtoScore;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.ui.util.layouts.reports.AssessmentTypeAllHorizontalBarsView;
import com.calnenia.pokerrangesplus.ui.util.layouts.reports.SimpleChartPlotPoint;
import com.calnenia.pokerrangesplus.ui.util.layouts.reports.SimpleChartView;
import com.calnenia.pokerrangesplus.ui.views.ScoreCircleView;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Displays statistics for a drill/game configuration
 *
 */
public class DrillStatisticsActivity extends AbstractPokerRangesPlusActivity {

    /**
     * The intent extra under which openStatistics stores the JSON and performFirstInit reads it
     * back.
     */
    public static String BUNDLE_KEY_STATISTIC_JSON = "DrillStatisticsActivity.BUNDLE_KEY_STATISTIC_JSON";

    private AggregatedDrillsStatisticsService aggregatedDrillsStatisticsService;

    /**
     * Stays null until performFirstInit parses the extra. Every rendering path and getScreenTitle
     * read it without a null check.
     */
    private AggregatedDrillsStatistic statistic;
    private String statisticJson;

    /**
     * Launches the activity that shows the given drill statistic
     */
    public static void openStatistics(Activity srcActivity, AggregatedDrillsStatistic statistic) {
        // The statistic crosses to the new activity only as a JSON string, so it must survive a
        // round trip through JsonHandler.
        final String json = JsonHandler.toJson(statistic);
        final Intent intent = new Intent(srcActivity, DrillStatisticsActivity.class);
        intent.putExtra(BUNDLE_KEY_STATISTIC_JSON, json);
        srcActivity.startActivity(intent);
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.drill_statistics_title;
    }

    @Override
    protected String getScreenTitle() {
        // The title comes from the parsed statistic, so statistic must already be set whenever
        // this is called.
        return statistic.getDrillName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.drill_statistics;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aggregatedDrillsStatisticsService = new AggregatedDrillsStatisticsService(this);

        final View startDrillView = findViewById(R.id.start_drill_button);

        startDrillView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the configuration at click time from the statistic parsed in
                // performFirstInit.
                GameActivity.startWithDrills(DrillStatisticsActivity.this, statistic.getDrillConfiguration());
            }
        });

        renderOverallStatisticCard();
    }

    /**
     * Plots the running total: the starting value, then one cumulative point per change. With a
     * start of 10 and changes of +2 and -5, the points are 10, 12 and 7. n changes always give n+1
     * points. colorResourceId is the colour chosen for the score circle.
     */
    private void renderChart(final AggregatedDrillsStatisticItems items, final int colorResourceId) {
        // Populate the chart with the running GTO score total
        final SimpleChartView chart = findViewById(R.id.gto_score_chart);
        final List<SimpleChartPlotPoint> simpleChartPlotPoints = new ArrayList<>();
        BigDecimal gtoScoreTotal = items.getStartingGtoScoreTotal();
        simpleChartPlotPoints.add(new SimpleChartPlotPoint(gtoScoreTotal));
        for (final BigDecimal gtoScoreTotalChange : items.getGtoScoreChanges()) {
            // BigDecimal.add returns a new value, so the reassignment is what carries the running
            // total. Without it every point after the first would hold the starting total plus
            // only that one change.
            gtoScoreTotal = gtoScoreTotal.add(gtoScoreTotalChange);
            simpleChartPlotPoints.add(new SimpleChartPlotPoint(gtoScoreTotal));
        }
        chart.initializeWithData(simpleChartPlotPoints, colorResourceId);
    }

    private void renderOverallStatisticCard() {
        // This one score drives both the percentage text and the colour chosen for the circle and
        // the chart.
        final GtorScore gtoScorePercentageFrom0To1 = statistic.getGtoScorePercentageFrom0To1();

        final ViewGroup statisticContainer = findViewById(R.id.drills_statistic_container);
        final TextView recentHistoryTitle = statisticContainer.findViewById(R.id.finished_training_gto_history_title);
        recentHistoryTitle.setText("Recent History");

        final TextView accuracyTextView = findViewById(R.id.finished_training_gto_history_circle_value_percentage);
        // The score is shown in its 0 to 100 form followed by a percent sign.
        accuracyTextView.setText(PokerRangeFormatter.formatForPercentage(gtoScorePercentageFrom0To1.getPercentageFrom0To100()) + "%");

        final TextView gtorTextView = findViewById(R.id.finished_training_gto_history_circle_value_gto_change_total);
        gtorTextView.setText(PokerRangeFormatter.formatForGtoChangeWithShortenedUnits(statistic.getGtoScoreChangeTotal()));

        final ScoreCircleView scoreCircleView = findViewById(R.id.gto_score_circle);
        final int colorResourceId;
        // The checks run in order (correct, then ok, then wrong), so the first one that matches
        // wins. colorResourceId is final so that the background callback below can capture it for
        // the chart.
        if (gtoScorePercentageFrom0To1.isCorrect()) {
            colorResourceId = R.color.assessment_type_horizontal_bar_correct;
        } else if (gtoScorePercentageFrom0To1.isOk()) {
            colorResourceId = R.color.assessment_type_horizontal_bar_ok;
        } else {
            colorResourceId = R.color.assessment_type_horizontal_bar_wrong;
        }
        scoreCircleView.setPercentageFrom0To100(gtoScorePercentageFrom0To1.getPercentageFrom0To100(), colorResourceId, getResources().getDimensionPixelSize(R.dimen.score_circle_outline_width));

        final TextView totalHandsTextView = findViewById(R.id.total_hands_value);
        totalHandsTextView.setText(String.valueOf(statistic.getTotalHands()));

        final TextView totalEvLossTextView = findViewById(R.id.total_ev_loss);
        totalEvLossTextView.setText(PokerRangeFormatter.formatForEvLoss(statistic.getEvLossTotal()));

        final TextView avgEvLossPerHandTextView = findViewById(R.id.avg_ev_loss_per_hand);
        avgEvLossPerHandTextView.setText(PokerRangeFormatter.formatForEvLoss(statistic.getAverageEvLossPerHand()));

        final ViewGroup overallTrainerStatisticsCardContainer = findViewById(R.id.overall_trainer_stats_card_all_horizontal_bars);
        // Clearing first means a re-render replaces the bars view instead of stacking another one.
        overallTrainerStatisticsCardContainer.removeAllViews();

        final AssessmentTypeAllHorizontalBarsView allHorizontalBarsView = new AssessmentTypeAllHorizontalBarsView(this);
        allHorizontalBarsView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        overallTrainerStatisticsCardContainer.addView(allHorizontalBarsView);

        final TotalAggregatedGtoScore totalAggregatedGtoScore = new TotalAggregatedGtoScore();
        totalAggregatedGtoScore.setCountOfCorrects(statistic.getCountOfCorrects());
        totalAggregatedGtoScore.setCountOfOks(statistic.getCountOfOks());
        totalAggregatedGtoScore.setCountOfMistakes(statistic.getCountOfMistakes());

        // The counts are passed in this order: corrects, oks, mistakes.
        allHorizontalBarsView.initializeWithData(statistic.getCountOfCorrects(), statistic.getCountOfOks(), statistic.getCountOfMistakes());

        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<AggregatedDrillsStatisticItems>() {
                             @Override
                             public AggregatedDrillsStatisticItems doWorkInBackground() throws FeatureLockedException {
                                 // Declared to throw FeatureLockedException; anything thrown is
                                 // left to doBackgroundLoad to handle.
                                 return aggregatedDrillsStatisticsService.fetchItemsForDrill(statistic.getDrillKey());
                             }
                         }, new ProgressBarEnabledUiWork<AggregatedDrillsStatisticItems>() {
                             @Override
                             public void doWorkInForeground(final AggregatedDrillsStatisticItems items) {
                                 // With no items the chart is left empty, while the summary values
                                 // rendered above stay on screen.
                                 if (items == null) {
                                     return;
                                 }
                                 renderChart(items, colorResourceId);
                             }
                         }, false
        );
    }

    @Override
    protected boolean performFirstInit() {
        // Returns true only when the extras exist, the JSON is not null, empty or whitespace, and
        // parsing yields a non-null statistic. Every other case returns false.
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            statisticJson = extras.getString(BUNDLE_KEY_STATISTIC_JSON);
            if (StringUtils.isBlank(statisticJson)) {
                return false;
            }
            statistic = JsonHandler.fromJson(statisticJson, AggregatedDrillsStatistic.class);
            return statistic != null;
        }
        return false;
    }
}
