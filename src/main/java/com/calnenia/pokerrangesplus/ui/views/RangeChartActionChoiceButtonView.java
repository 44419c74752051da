/*
 * Draws a single rectangle from the left edge whose width is the stored percentage of the view's
 * width. The setter changes the value and, optionally, the colour, then requests a redraw.
 */
package com.calnenia.pokerrangesplus.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

/**
 * The bar of an action button in the range viewer, filled as far as the action's frequency.
 */
public class RangeChartActionChoiceButtonView extends View {

    private final Paint paint = new Paint();
    private BigDecimal percentageFrom0To100 = BigDecimal.ZERO;

    public RangeChartActionChoiceButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentageFrom0To100(BigDecimal percentageFrom0To100, Integer colorResourceId) {
        // Null is stored as zero, so onDraw never reads a null value.
        this.percentageFrom0To100 = percentageFrom0To100 == null ? BigDecimal.ZERO : percentageFrom0To100;
        // A null colour keeps the previous paint colour.
        if (colorResourceId != null) {
            paint.setColor(getResources().getColor(colorResourceId, null));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values above 100 are capped at a full bar; 45 fills 45% of the width.
        float filled = Math.min(100f, percentageFrom0To100.floatValue()) / 100f;
        canvas.drawRect(0, 0, getWidth() * filled, getHeight(), paint);
    }
}
