/*
 * Draws one seat of the trainer table onto an Android Canvas: a filled, outlined circle with the
 * seat label and the stack in big blinds, an optional bounty badge, and the chips put in the pot
 * with their big-blind amount. Geometry, colours and chip widths are fixed at construction. Seat,
 * current seat state, bounty and chip size come through setters, and seat and currentSeatState
 * must be set before render, which dereferences them without checks. render paints in layers
 * (fill, border, label, stack, bounty, then chips), so later items overlap earlier ones, and the
 * SeatIndexCoOrdinateKey picks which side the chips and bounty go on.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.BigBlindValue;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.math.BigDecimal;

public class SeatIndexCoOrdinate {

    /**
     * Corner radius of the bounty badge as a fraction of the bounty text size; a 12 px text gives
     * 4.8 px corners.
     */
    private static final double FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER = 0.4;

    private SeatPosition seat;
    private final BitmapUtil bitmapUtil;
    private final int centerX;
    private final int centerY;
    private final int diameterInPixels;
    /**
     * Integer division, so an odd diameter such as 61 yields a radius of 30.
     */
    private final int radiusInPixels;
    private int color_render_training_seat_circle_on;
    private int color_render_training_seat_circle_off;
    private int dimen_render_training_seat_circle_outline_width;
    private int fillColor;
    private int render_training_text_normal;
    private int render_training_text_hint;
    private int render_training_bounty_bg;
    /**
     * Decides on which side of the circle the chips and the bounty badge are laid out.
     */
    private SeatIndexCoOrdinateKey coOrdinateKey;
    private GtoRangeGameCurrentSeatState currentSeatState;
    /**
     * When null, drawChips draws neither chips nor their amount.
     */
    private SeatPositionRelativeChipsInPotSize relativeChipsInPotSize;
    /**
     * When null, no bounty badge is drawn.
     */
    private BigDecimal bounty;
    private Context context;
    private int render_training_folded;
    /**
     * Target widths that chip images are resized to, for one-stack and two-stack images.
     */
    private int singleStackChipWidth;
    private int doubleStackChipWidth;
    /**
     * Fill colour used instead of fillColor for a folded seat.
     */
    private final int background_primary;

    public SeatIndexCoOrdinate(final int centerX,
                               final int centerY,
                               final int diameterInPixels,
                               final int color_render_training_seat_circle_on,
                               final int color_render_training_seat_circle_off,
                               final int dimen_render_training_seat_circle_outline_width,
                               final int fillColor,
                               final int render_training_text_normal,
                               final int render_training_text_hint,
                               final int render_training_bounty_bg,
                               final Context context,
                               final int singleStackChipWidth,
                               final int doubleStackChipWidth,
                               final SeatIndexCoOrdinateKey coOrdinateKey,
                               final int render_training_folded,
                               final int background_primary) {
        this.render_training_bounty_bg = render_training_bounty_bg;
        this.doubleStackChipWidth = doubleStackChipWidth;
        this.singleStackChipWidth = singleStackChipWidth;
        this.context = context;
        this.bitmapUtil = new BitmapUtil(context);
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameterInPixels = diameterInPixels;
        this.radiusInPixels = diameterInPixels / 2;
        this.color_render_training_seat_circle_on = color_render_training_seat_circle_on;
        this.color_render_training_seat_circle_off = color_render_training_seat_circle_off;
        this.dimen_render_training_seat_circle_outline_width = dimen_render_training_seat_circle_outline_width;
        this.fillColor = fillColor;
        this.render_training_text_normal = render_training_text_normal;
        this.render_training_text_hint = render_training_text_hint;
        this.coOrdinateKey = coOrdinateKey;
        this.render_training_folded = render_training_folded;
        this.background_primary = background_primary;
    }

    /**
     * Chip positions are defined per SeatIndexCoOrdinateKey.
     */
    private void drawChips(final Canvas canvas) {
        // Read before the null check below, so currentSeatState must be set even when no chips are
        // drawn.
        final BigDecimal bbAmount = currentSeatState.getChipsInPotInBigBlinds();
        int chipX = 0;
        int chipY = 0;
        Bitmap bitmap = null;
        // Gap between the circle edge and the chips as a fraction of chip width: 0.75 for single
        // stacks, 0.5 for double stacks.
        double chipGapFactor = .5d;
        if (relativeChipsInPotSize != null) {
            // The image is decoded from the raw resource and resized on every draw.
            bitmap = BitmapFactory.decodeResource(context.getResources(), relativeChipsInPotSize.getChipsResourceId());
            if (relativeChipsInPotSize.getNumberOfStacks() == 1) {
                bitmap = bitmapUtil.resizeBitmapWithWidth(bitmap, singleStackChipWidth);
                chipGapFactor = .75;
            } else {
                bitmap = bitmapUtil.resizeBitmapWithWidth(bitmap, doubleStackChipWidth);
                chipGapFactor = .5;
            }
        }
        if (bitmap != null) {
            // Example for CHIP_RIGHT with centerX 200, radius 30 and a 40 px single stack: x = 200
            // + 30 + 40 × 0.75 = 260, so the image starts 30 px right of the circle, vertically
            // centred on the seat.
            if (coOrdinateKey.getChipPosition() == SeatIndexCoOrdinateChipPosition.CHIP_RIGHT) {
                chipX = (int) (centerX + radiusInPixels + (bitmap.getWidth() * chipGapFactor));
                chipY = centerY - (bitmap.getHeight() / 2);
            } else if (coOrdinateKey.getChipPosition() == SeatIndexCoOrdinateChipPosition.CHIP_LEFT) {
                // Mirror of the right case: the image's right edge sits one gap left of the
                // circle.
                chipX = (int) (centerX - radiusInPixels - bitmap.getWidth() - (bitmap.getWidth() * chipGapFactor));
                chipY = centerY - (bitmap.getHeight() / 2);
            } else if (SeatIndexCoOrdinateKey.TOP_LEFT == coOrdinateKey) {
                chipX = centerX + radiusInPixels;
                chipY = centerY + radiusInPixels;
            } else if (SeatIndexCoOrdinateKey.TOP_RIGHT == coOrdinateKey) {
                chipX = centerX - radiusInPixels - bitmap.getWidth();
                chipY = centerY + radiusInPixels;
            } else {
                // Remaining CHIP_BOTTOM keys (TOP_MID) centre the chips under the circle, half a
                // chip width below its edge.
                chipX = centerX - (bitmap.getWidth() / 2);
                chipY = (int) (centerY + radiusInPixels + (bitmap.getWidth() * 0.5));
            }
            canvas.drawBitmap(bitmap, chipX, chipY, null);

            // draw num blinds below chips
            final int locationX = chipX + (bitmap.getWidth() / 2);
            // 75% of the seat label size (30% of the diameter); an 80 px diameter gives 18 px.
            final float textSize = diameterInPixels * 0.30f * 0.75f;
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(render_training_text_normal);
            paint.setTextSize(textSize);
            final Typeface tfPaint = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            paint.setTypeface(tfPaint);
            final BigBlindValue bbValue = new BigBlindValue(bbAmount);
            final String bbsString = bbValue.getLabel(1);
            final float textWidth = paint.measureText(bbsString);
            // Baseline is one text size below the image bottom, so the amount sits just under the
            // chips.
            canvas.drawText(bbsString,
                    locationX - (textWidth / 2),
                    chipY + bitmap.getHeight() + textSize,
                    paint);

        }
    }

    public void render(final Canvas canvas) {
        // Defaults for an active seat; a fold (action F) switches border and both texts to the
        // folded colour.
        int usedCircleColor = color_render_training_seat_circle_on;
        int usedTextColor = render_training_text_normal;
        int usedTextColorHint = render_training_text_hint;
        boolean folded = false;
        if (currentSeatState.getActionType() == OptimisedActionType.F) {
            usedCircleColor = render_training_folded;
            usedTextColor = render_training_folded;
            usedTextColorHint = render_training_folded;
            folded = true;
        }
        final Paint paintCircleFill = new Paint();
        paintCircleFill.setStyle(Paint.Style.FILL);
        if (folded) {
            // Folded seats are filled with the primary background so they blend into the table.
            paintCircleFill.setColor(background_primary);
        } else {
            paintCircleFill.setColor(fillColor);
        }
        // The fill is drawn first so the stroke on the same radius overlays its edge.
        canvas.drawCircle(centerX, centerY, radiusInPixels, paintCircleFill);


        // draw the border
        Paint paintCircle = new Paint();
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setColor(usedCircleColor);
        paintCircle.setStrokeWidth(dimen_render_training_seat_circle_outline_width);
        canvas.drawCircle(centerX, centerY, radiusInPixels, paintCircle);

        // calculate the character sizes
        final float textSize = diameterInPixels * 0.30f;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(usedTextColor);
        paint.setTextSize(textSize);
        final Typeface tf = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
        paint.setTypeface(tf);
        final float textWidthMainPosition = paint.measureText(seat.getLabel());
        // Baseline is lifted 15% of the text size above centre (3.6 px for 24 px text) so the
        // stack line fits below within the circle.
        final float labelHeightOffset = centerY - textSize * 0.15f;
        canvas.drawText(seat.getLabel(), centerX - textWidthMainPosition / 2, labelHeightOffset, paint);

        // draw an explicit stack size
        final Paint hintPaint = new Paint();
        hintPaint.setAntiAlias(true);
        hintPaint.setColor(usedTextColorHint);
        // Stack text is 75% of the label size.
        float stackTextSizeBb = textSize * 0.75f;
        hintPaint.setTextSize(stackTextSizeBb);
        hintPaint.setTypeface(tf);
        final BigDecimal stacksizeInBigBlinds = currentSeatState.getStacksizeInBigBlinds();
        BigBlindValue bbValue = new BigBlindValue(stacksizeInBigBlinds);
        final String bbsString = bbValue.getLabel(1);

        final float textWidthMainPositionBbSize = hintPaint.measureText(bbsString);
        // Next baseline sits one stack text size plus a 10% label-size gap below the label; with
        // 24 px text that is 18 + 2.4 = 20.4 px lower.
        final float labelHeightOffsetBb = labelHeightOffset + stackTextSizeBb + (0.1f * textSize);
        canvas.drawText(bbsString, centerX - textWidthMainPositionBbSize / 2, labelHeightOffsetBb, hintPaint);

        // Bounty badge only for seats that have not folded and have a bounty set.
        if (currentSeatState.getActionType() != OptimisedActionType.F && bounty != null) {
            final Paint bountyTextPaint = new Paint();
            bountyTextPaint.setAntiAlias(true);
            bountyTextPaint.setColor(Color.WHITE);
            float bountyTextSize = textSize * 0.6f;
            bountyTextPaint.setTextSize(bountyTextSize);
            bountyTextPaint.setTypeface(tf);

            String bountyText = PokerRangeFormatter.formatForBountiesShortened(bounty);
            float bountyTextWidth = bountyTextPaint.measureText(bountyText);

            final Paint bountyBackgroundPaint = new Paint();
            bountyBackgroundPaint.setAntiAlias(true);
            bountyBackgroundPaint.setColor(render_training_bounty_bg);

            // Horizontal padding is half the bounty text size, vertical padding 15% of it.
            final float bountyPaddingWidth = bountyTextSize * 0.5f;
            final float bountyPaddingHeight = bountyTextSize * 0.15f;
            final float leftBg;
            final float rightBg;
            final float heightBg;
            final float topBg;
            final float bottomBg;
            if (coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_LEFT) {
                // To the left
                // this is horizontal
                rightBg = centerX - radiusInPixels - bountyPaddingWidth;
                leftBg = rightBg - bountyTextWidth - (bountyPaddingWidth * 2);

                // this is vertical -- but position is above centre
                heightBg = bountyTextSize;
                // Top is above centre by a third of the radius (integer division), the text size
                // and one padding. With centerY 200, radius 30, text 14.4: top = 200 − 10 − 14.4 −
                // 2.16 = 173.44, bottom = 192.16.
                topBg = centerY - (radiusInPixels / 3) - bountyTextSize - bountyPaddingHeight;
                bottomBg = topBg + heightBg + (bountyPaddingHeight * 2);
            } else if (coOrdinateKey.getBountyPosition() == SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT) {
                // To the right
                // this is horizontal
                leftBg = centerX + radiusInPixels + bountyPaddingWidth;
                rightBg = leftBg + bountyTextWidth + (bountyPaddingWidth * 2);

                // this is vertical -- but position is above centre
                heightBg = bountyTextSize;
                topBg = centerY - (radiusInPixels / 3) - bountyTextSize - bountyPaddingHeight;
                bottomBg = topBg + heightBg + (bountyPaddingHeight * 2);
            } else {
                // horizontal center
                leftBg = centerX - (bountyTextWidth / 2) - bountyPaddingWidth;
                rightBg = centerX + (bountyTextWidth / 2) + bountyPaddingWidth;

                // Below the circle
                heightBg = bountyTextSize;
                // Three vertical paddings of space between the circle and the badge.
                topBg = centerY + radiusInPixels + bountyPaddingHeight * 3;
                bottomBg = topBg + heightBg + (bountyPaddingHeight * 2);
            }
            final RectF rect = new RectF(leftBg, topBg, rightBg, bottomBg);
            float radius = (float) (bountyTextSize * FACTOR_BOUNTY_BACKGROUND_ROUNDED_CORNER);
            canvas.drawRoundRect(rect, radius, radius, bountyBackgroundPaint);
            // Text is centred in the badge width; its baseline at top plus text size leaves two
            // paddings of space to the badge bottom.
            canvas.drawText(bountyText,
                    (leftBg + rightBg) / 2 - bountyTextWidth / 2, // Center the text within the width
                    topBg + bountyTextSize,
                    bountyTextPaint);

        }


        // Chips are drawn last so they lie over the circle and badge.
        drawChips(canvas);

    }

    /**
     * Null removes the badge on the next render.
     */
    public void setBounty(BigDecimal bounty) {
        this.bounty = bounty;
    }

    /**
     * Must be non-null before render or drawChips is called.
     */
    public void setCurrentSeatState(GtoRangeGameCurrentSeatState currentSeatState) {
        this.currentSeatState = currentSeatState;
    }

    /**
     * Null makes drawChips draw nothing.
     */
    public void setRelativeChipsInPotSize(SeatPositionRelativeChipsInPotSize relativeChipsInPotSize) {
        this.relativeChipsInPotSize = relativeChipsInPotSize;
    }

    public void setSeatPosition(SeatPosition seat) {
        this.seat = seat;
    }
}
