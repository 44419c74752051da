/*
 * Paints a cell background as a row of rectangles laid left to right in the order items were
 * added. Each addPercentage or flag change requests a redraw. onDraw first totals the frequencies
 * to pick a horizontal scale, then paints each slice from the bottom up to a height set by its
 * weight.
 */
package com.calnenia.pokerrangesplus.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The background of a chart cell: side-by-side slices, one per action, each as wide as the
 * action's frequency and as tall as the hand's weight in the range.
 */
public class RangeCellPercentageBackground extends View {

    /**
     * Items are only ever appended, and their order is their left-to-right drawing order.
     */
    private final List<RangeCellPercentageItem> percentages = new ArrayList<>();
    private final Paint paint = new Paint();
    /**
     * When set, slices are stretched to the full width even if their frequencies add up to less
     * than 100 (rounding).
     */
    private boolean guarantee100PercentFill;

    public RangeCellPercentageBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGuarantee100PercentFill(boolean guarantee100PercentFill) {
        this.guarantee100PercentFill = guarantee100PercentFill;
        invalidate();
    }

    public void addPercentage(RangeCellPercentageItem item) {
        percentages.add(item);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null frequency counts as zero.
        float total = 0;
        for (RangeCellPercentageItem item : percentages) {
            total += item.getFrequency() == null ? 0 : item.getFrequency().floatValue();
        }
        // Nothing is drawn when all frequencies are missing or zero. This also keeps the stretch
        // scale below from dividing by zero.
        if (total <= 0) {
            return;
        }
        // For a 100 px cell with frequencies 60 and 39, stretching gives slices of about 60.6 and
        // 39.4 px that fill the cell. Without it the slices are 60 and 39 px, leaving 1 px bare on
        // the right.
        float scale = guarantee100PercentFill ? getWidth() / total : getWidth() / 100f;
        float left = 0;
        for (RangeCellPercentageItem item : percentages) {
            // A slice with a frequency but no colour still counts in the total, yet it is skipped
            // here, so its share is left empty at the right end.
            if (item.getFrequency() == null || item.getColorResourceId() == null) {
                continue;
            }
            // A missing weight means full height, and weights above 1 are capped at full height.
            float weight = item.getWeight() == null ? 1 : Math.min(1, item.getWeight().floatValue());
            float right = left + item.getFrequency().floatValue() * scale;
            paint.setColor(getResources().getColor(item.getColorResourceId(), null));
            // The rectangle grows up from the bottom edge; a weight of 0.25 fills the lowest
            // quarter.
            canvas.drawRect(left, getHeight() * (1 - weight), right, getHeight(), paint);
            // Each slice starts where the last one ended, so slices touch with no gaps.
            left = right;
        }
    }
}
