/*
 * Rebuilds three labelled horizontal bars from scratch on each initializeWithData call. Each bar's
 * length comes from LinearLayout weights: a coloured view weighted by the count sits next to an
 * empty view weighted by the remainder of the total.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts.reports;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;

/**
 * Three rows, correct, ok and mistake: each a count label and a bar whose length is that count's
 * share of all answers.
 */
public class AssessmentTypeAllHorizontalBarsView extends LinearLayout {

    public AssessmentTypeAllHorizontalBarsView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void initializeWithData(int correct, int ok, int mistakes) {
        // Clearing first means a second call replaces the rows instead of stacking three more
        // under the old ones.
        removeAllViews();
        final int total = correct + ok + mistakes;
        addRow("Correct", correct, total, R.color.assessment_type_horizontal_bar_correct);
        addRow("OK", ok, total, R.color.assessment_type_horizontal_bar_ok);
        addRow("Mistakes", mistakes, total, R.color.assessment_type_horizontal_bar_wrong);
    }

    private void addRow(String label, int count, int total, int colorResId) {
        final LinearLayout row = new LinearLayout(getContext());
        final TextView labelView = new TextView(getContext());
        labelView.setText(label + " " + count);
        row.addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final LinearLayout track = new LinearLayout(getContext());
        final View bar = new View(getContext());
        bar.setBackgroundResource(colorResId);
        // With correct 6, ok 3 and mistakes 1 the total is 10. The correct bar then gets weight 6
        // against an empty weight of 4, so it fills 60% of its track.
        track.addView(bar, new LayoutParams(0, LayoutParams.MATCH_PARENT, count));
        // When every count is zero, both weights are 0 and no bar shows.
        track.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, total - count));
        // The track is 12 dp tall and weighted 2 against the label's 1, so it takes two thirds of
        // the row's width.
        row.addView(track, new LayoutParams(0, (int) (12 * getResources().getDisplayMetrics().density), 2));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
