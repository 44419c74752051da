/*
 * Opened through openForSubGroup with a sub-group id and a title in the intent, which
 * performFirstInit checks. It then loads all drills in the background, keeps those of the
 * sub-group and renders one card per drill in priority order. A failed load, seen as null drills,
 * shows the no-connection prompt, whose retry runs the same load again. Each card either starts
 * training through GameActivity or opens statistics. openStatisticsForDrill works those statistics
 * out off the main thread before handing them to DrillStatisticsActivity, and it is static and
 * package-visible so other screens in this package can use it.
 */
package com.calnenia.pokerrangesplus.ui.drills;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.drills.Drills;
import com.calnenia.pokerrangesplus.drills.FetchAllDrillsService;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills.AggregatedDrillsStatistic;
import com.calnenia.pokerrangesplus.trainer.performance.aggregate.drills.AggregatedDrillsStatisticsService;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;

import org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the drills of one sub-group; each can be trained or its statistics opened.
 */
public class ListAllDrillsActivity extends AbstractPokerRangesPlusActivity {

    private static final String BUNDLE_KEY_SUB_GROUP_ID = "ListAllDrillsActivity.BUNDLE_KEY_SUB_GROUP_ID";
    private static final String BUNDLE_KEY_TITLE = "ListAllDrillsActivity.BUNDLE_KEY_TITLE";

    private String subGroupId;
    private String title;

    /**
     * The title may be blank; getScreenTitle then falls back to the base class's title.
     */
    public static void openForSubGroup(Activity srcActivity, String subGroupId, String title) {
        final Intent intent = new Intent(srcActivity, ListAllDrillsActivity.class);
        intent.putExtra(BUNDLE_KEY_SUB_GROUP_ID, subGroupId);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        srcActivity.startActivity(intent);
    }

    /**
     * Works out the drill's statistic from the hands played on it, then opens it.
     */
    static void openStatisticsForDrill(final AbstractPokerRangesPlusActivity activity, final DrillConfiguration drillConfiguration) {
        // The given activity serves both for the progress bar and as the service's context, so any
        // screen derived from the base activity can call this.
        activity.doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<AggregatedDrillsStatistic>() {
            @Override
            public AggregatedDrillsStatistic doWorkInBackground() {
                return new AggregatedDrillsStatisticsService(activity).fetchStatisticForDrill(drillConfiguration);
            }
        }, new ProgressBarEnabledUiWork<AggregatedDrillsStatistic>() {
            @Override
            public void doWorkInForeground(AggregatedDrillsStatistic statistic) {
                DrillStatisticsActivity.openStatistics(activity, statistic);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_all_drills;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.drills_title;
    }

    @Override
    protected String getScreenTitle() {
        // A null or blank title falls back to the base class's title.
        return StringUtils.isBlank(title) ? super.getScreenTitle() : title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }

    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        // Without extras there is no sub-group to list.
        if (extras == null) {
            return false;
        }
        subGroupId = extras.getString(BUNDLE_KEY_SUB_GROUP_ID);
        title = extras.getString(BUNDLE_KEY_TITLE);
        // The title is optional; only a non-blank sub-group id lets the init succeed.
        return StringUtils.isNotBlank(subGroupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads only when the activity is not already finishing.
        if (!isFinishing()) {
            loadAndRender();
        }
    }

    private void loadAndRender() {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<Drills>() {
            @Override
            public Drills doWorkInBackground() {
                return new FetchAllDrillsService(ListAllDrillsActivity.this).fetchAllDrills();
            }
        }, new ProgressBarEnabledUiWork<Drills>() {
            @Override
            public void doWorkInForeground(Drills drills) {
                // Null drills means the fetch failed; every retry starts a fresh load through
                // loadAndRender.
                if (drills == null) {
                    noInternetConnection(new PokerRangesPlusGeneralListener() {
                        @Override
                        public void onEvent() {
                            loadAndRender();
                        }
                    });
                    return;
                }
                render(drills.getAllDrillConfigurationsForSubGroupId(subGroupId));
            }
        });
    }

    private void render(List<DrillConfiguration> drillConfigurations) {
        // Sorted ascending by priority order; the sort is stable, so drills with equal priorities
        // keep their fetched order.
        Collections.sort(drillConfigurations, new Comparator<DrillConfiguration>() {
            @Override
            public int compare(DrillConfiguration first, DrillConfiguration second) {
                return Integer.compare(first.getPriorityOrder(), second.getPriorityOrder());
            }
        });
        final ViewGroup container = findViewById(R.id.list_all_drills_container);
        // Cleared first so that a repeated render does not stack duplicate rows.
        container.removeAllViews();
        // Each loop variable is final, so every card's listeners capture their own drill.
        for (final DrillConfiguration drillConfiguration : drillConfigurations) {
            final View row = getLayoutInflater().inflate(R.layout.list_all_drills_card_row, container, false);
            ((TextView) row.findViewById(R.id.drill_name)).setText(drillConfiguration.getName());
            ((TextView) row.findViewById(R.id.drill_description)).setText(drillConfiguration.getDescription());
            row.findViewById(R.id.drill_card_train_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameActivity.startWithDrills(ListAllDrillsActivity.this, drillConfiguration);
                }
            });
            row.findViewById(R.id.drill_card_statistics_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openStatisticsForDrill(ListAllDrillsActivity.this, drillConfiguration);
                }
            });
            container.addView(row);
        }
    }
}
