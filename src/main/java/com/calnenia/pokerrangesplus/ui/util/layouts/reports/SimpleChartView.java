/*
 * Draws a polyline in onDraw from a copied list of points. It first scans the points for their
 * minimum and maximum, then maps each index to an evenly spaced x and each value to a y between
 * the top and bottom insets. initializeWithData sets both the data and the colour and then
 * requests a redraw.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts.reports;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through the points, spaced evenly across the width and scaled between the lowest and
 * highest value.
 */
public class SimpleChartView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until initializeWithData runs, so an earlier draw shows nothing.
     */
    private List<SimpleChartPlotPoint> points = new ArrayList<>();

    public SimpleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void initializeWithData(List<SimpleChartPlotPoint> points, int colorResId) {
        // Copies the list, so later changes to the caller's list do not show until the next call.
        this.points = new ArrayList<>(points);
        linePaint.setColor(getResources().getColor(colorResId));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two points are needed for one segment. The check also keeps the step division below from
        // dividing by zero.
        if (points.size() < 2) {
            return;
        }
        float min = Float.MAX_VALUE;
        // Starts at the most negative float, so any real value replaces it.
        float max = -Float.MAX_VALUE;
        for (SimpleChartPlotPoint point : points) {
            min = Math.min(min, point.getValue().floatValue());
            max = Math.max(max, point.getValue().floatValue());
        }
        // Pulls the drawing in by the stroke width on every side, so the thick line is not clipped
        // at the edges.
        final float inset = linePaint.getStrokeWidth();
        final float height = getHeight() - 2 * inset;
        // For a 300 px width, a 3 px inset and 4 points, the step is 294 / 3 = 98 px.
        final float step = (getWidth() - 2 * inset) / (points.size() - 1);
        for (int i = 1; i < points.size(); i++) {
            canvas.drawLine(inset + (i - 1) * step, y(points.get(i - 1), min, max, height, inset),
                    inset + i * step, y(points.get(i), min, max, height, inset), linePaint);
        }
    }

    /**
     * A flat line sits in the middle.
     */
    private float y(SimpleChartPlotPoint point, float min, float max, float height, float inset) {
        // With min 10, max 20 and a value of 15, the share is 0.5. Because of the 1 - share below,
        // the largest value is drawn at the top.
        final float share = max > min ? (point.getValue().floatValue() - min) / (max - min) : 0.5f;
        return inset + height * (1 - share);
    }
}
