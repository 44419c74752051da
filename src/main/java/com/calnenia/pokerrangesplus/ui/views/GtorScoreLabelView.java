/*
 * Stacks two TextViews vertically and centres them horizontally, each styled by its own text
 * appearance. The two setters change the badge and the value independently.
 */
package com.calnenia.pokerrangesplus.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;

/**
 * A score shown large with a small badge above it that names it, e.g. "WEEKLY RANK" over "#2".
 */
public class GtorScoreLabelView extends LinearLayout {

    private final TextView badgeView;
    private final TextView labelView;

    public GtorScoreLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        // The badge is added first, so it sits above the value.
        badgeView = new TextView(context);
        badgeView.setTextAppearance(context, R.style.gtor_score_label_badge);
        addView(badgeView);

        labelView = new TextView(context);
        labelView.setTextAppearance(context, R.style.gtor_score_label_value);
        addView(labelView);
    }

    public void updateWithLabel(String label) {
        labelView.setText(label);
    }

    public void updateBadgeLabel(String badgeLabel) {
        badgeView.setText(badgeLabel);
    }
}
