/*
 * Draws a full-circle track and then a coloured arc over it, both as strokes of the same width
 * inside a square fitted to the smaller side. setPercentageFrom0To100 sets the value, the arc
 * colour and both stroke widths, then requests a redraw.
 */
package com.calnenia.pokerrangesplus.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calnenia.pokerrangesplus.R;

import java.math.BigDecimal;

/**
 * A ring whose coloured arc covers the score's share of the full circle, drawn over a pale track.
 */
public class ScoreCircleView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentageFrom0To100;

    public ScoreCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(context.getResources().getColor(R.color.drills_score_circle_track));
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setPercentageFrom0To100(BigDecimal percentage, int colorResId, int outlineWidthPx) {
        // For example, 130 becomes 100 and -5 becomes 0.
        percentageFrom0To100 = Math.max(0, Math.min(100, percentage.floatValue()));
        arcPaint.setColor(getResources().getColor(colorResId));
        arcPaint.setStrokeWidth(outlineWidthPx);
        trackPaint.setStrokeWidth(outlineWidthPx);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke lies outside the path, so insetting by half keeps the ring inside the
        // view.
        final float inset = arcPaint.getStrokeWidth() / 2;
        // The square is anchored at the top-left, so in a wide view the ring sits at the left, not
        // in the centre.
        final float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees (twelve o'clock) and runs clockwise; 75 sweeps 270
        // degrees.
        canvas.drawArc(bounds, -90, 360 * percentageFrom0To100 / 100, false, arcPaint);
    }
}
