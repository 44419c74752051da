/*
 * Draws the hero's seat onto a table canvas. The constructor fixes geometry, colours and chip
 * widths, and the setters supply per-hand state. render then paints, in order, the seat circle and
 * its outline, the seat label and stack, the hero's hole cards, the chips in the pot with their
 * amount, and the bounty badge. Later layers are drawn over earlier ones, and every size is a
 * fraction of the seat diameter, so one value scales the whole seat.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnenia.pokerrangesplus.cards.HoleCards;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.BigBlindValue;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCurrentSeatState;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameHero;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;

import java.math.BigDecimal;

/**
 * Draws the hero's seat at the bottom centre of the table: the circle in the hero's outline
 * colour with the seat label and stack, the hero's two cards above it, chips to its left and a
 * bounty badge to its right.
 */
public class SeatHeroCoOrdinate {

    private final int centerX;
    private final int centerY;
    private final int diameterInPixels;
    /**
     * Half the diameter by integer division, so a 61-pixel diameter gives a radius of 30.
     */
    private final int radiusInPixels;
    private final int strokeColor;
    private final int borderWidth;
    private final int fillColor;
    private final int textNormal;
    private final int textHint;
    private final int bountyBackground;
    private final Context context;
    private final int singleStackChipWidth;
    private final int doubleStackChipWidth;
    private final GtoRangeGameHero hero;
    private final BitmapUtil bitmapUtil;
    private final CardRenderer cardRenderer;

    /**
     * These four fields are per-hand state set after construction. Only seat must be set before
     * render; each of the others skips its layer when null.
     */
    private SeatPositionRelativeChipsInPotSize relativeChipsInPotSize;
    private SeatPosition seat;
    private GtoRangeGameCurrentSeatState currentSeatState;
    private BigDecimal bounty;

    public SeatHeroCoOrdinate(int centerX, int centerY, int diameterInPixels, int strokeColor, int borderWidth, int fillColor, int textNormal, int textHint,
                              int bountyBackground, Context context, int singleStackChipWidth, int doubleStackChipWidth, GtoRangeGameHero hero) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.diameterInPixels = diameterInPixels;
        this.radiusInPixels = diameterInPixels / 2;
        this.strokeColor = strokeColor;
        this.borderWidth = borderWidth;
        this.fillColor = fillColor;
        this.textNormal = textNormal;
        this.textHint = textHint;
        this.bountyBackground = bountyBackground;
        this.context = context;
        this.singleStackChipWidth = singleStackChipWidth;
        this.doubleStackChipWidth = doubleStackChipWidth;
        this.hero = hero;
        this.bitmapUtil = new BitmapUtil(context);
        this.cardRenderer = new CardRenderer(context);
    }

    public void setRelativeChipsInPotSize(SeatPositionRelativeChipsInPotSize relativeChipsInPotSize) {
        this.relativeChipsInPotSize = relativeChipsInPotSize;
    }

    public void setSeatPosition(SeatPosition seat) {
        this.seat = seat;
    }

    public void setCurrentSeatState(GtoRangeGameCurrentSeatState currentSeatState) {
        this.currentSeatState = currentSeatState;
    }

    public void setBounty(BigDecimal bounty) {
        this.bounty = bounty;
    }

    public void render(Canvas canvas) {
        Paint fill = new Paint();
        fill.setAntiAlias(true);
        fill.setColor(fillColor);
        // The fill goes down before the outline, so the stroke, which is centred on the circle
        // edge, stays visible over it.
        canvas.drawCircle(centerX, centerY, radiusInPixels, fill);
        Paint outline = new Paint();
        outline.setAntiAlias(true);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(strokeColor);
        outline.setStrokeWidth(borderWidth);
        canvas.drawCircle(centerX, centerY, radiusInPixels, outline);

        // For example, with a 100-pixel diameter the label text is 30 pixels high with its
        // baseline 4.5 above the centre, and the stack line is 22.5 high with its baseline 21
        // below the centre.
        float textSize = diameterInPixels * 0.30f;
        float labelY = centerY - textSize * 0.15f;
        drawCentred(canvas, seat.getLabel(), textSize, textNormal, centerX, labelY);
        // The stack line needs the current seat state, and it is drawn smaller and in the hint
        // colour.
        if (currentSeatState != null) {
            drawCentred(canvas, new BigBlindValue(currentSeatState.getStacksizeInBigBlinds()).getLabel(1), textSize * 0.75f, textHint, centerX, labelY + textSize * 0.85f);
        }

        HoleCards holeCards = hero.getHoleCards();
        if (holeCards != null) {
            // Each card is half the diameter wide and 1.4 times as high. The card bottoms sit 8%
            // of the diameter above the circle, and the two cards are split by a gap of 8% of a
            // card width. For example, with a 100-pixel diameter the cards are 50 by 70 with
            // bottoms at centerY - 58, and the left card spans centerX - 54 to centerX - 2.
            float cardWidth = diameterInPixels * 0.5f;
            float cardHeight = cardWidth * 1.4f;
            float bottom = centerY - radiusInPixels - diameterInPixels * 0.08f;
            float gap = cardWidth * 0.08f;
            cardRenderer.render(canvas, holeCards.getCard1(), new RectF(centerX - gap / 2 - cardWidth, bottom - cardHeight, centerX - gap / 2, bottom));
            cardRenderer.render(canvas, holeCards.getCard2(), new RectF(centerX + gap / 2, bottom - cardHeight, centerX + gap / 2 + cardWidth, bottom));
        }

        // Both values are needed, because the chip image comes from the pot-size category and the
        // amount comes from the seat state.
        if (relativeChipsInPotSize != null && currentSeatState != null) {
            Bitmap chips = BitmapFactory.decodeResource(context.getResources(), relativeChipsInPotSize.getChipsResourceId());
            // A single stack uses the single-stack width; any other count uses the double-stack
            // width.
            chips = bitmapUtil.resizeBitmapWithWidth(chips, relativeChipsInPotSize.getNumberOfStacks() == 1 ? singleStackChipWidth : doubleStackChipWidth);
            // The chips sit left of the circle with a gap of half a radius, and their bottom edge
            // lies on the centre line. The amount is centred just beneath them.
            int chipX = centerX - radiusInPixels - chips.getWidth() - radiusInPixels / 2;
            int chipY = centerY - chips.getHeight();
            canvas.drawBitmap(chips, chipX, chipY, null);
            drawCentred(canvas, new BigBlindValue(currentSeatState.getChipsInPotInBigBlinds()).getLabel(1), textSize * 0.75f, textNormal,
                    chipX + chips.getWidth() / 2f, chipY + chips.getHeight() + textSize * 0.75f);
        }

        // The badge sits right of the circle. Its text is 60% of the label size, it is padded by
        // half the text size on each side, and the box is 1.3 text sizes high.
        if (bounty != null) {
            float bountyTextSize = textSize * 0.6f;
            String text = PokerRangeFormatter.formatForBountiesShortened(bounty);
            Paint textPaint = textPaint(bountyTextSize, android.graphics.Color.WHITE);
            float padding = bountyTextSize * 0.5f;
            float left = centerX + radiusInPixels + padding;
            float top = centerY - bountyTextSize;
            RectF box = new RectF(left, top, left + textPaint.measureText(text) + padding * 2, top + bountyTextSize * 1.3f);
            Paint background = new Paint();
            background.setAntiAlias(true);
            background.setColor(bountyBackground);
            canvas.drawRoundRect(box, bountyTextSize * 0.4f, bountyTextSize * 0.4f, background);
            canvas.drawText(text, left + padding, top + bountyTextSize, textPaint);
        }
    }

    /**
     * Every text on the seat uses a bold, antialiased paint that is built fresh on each call.
     */
    private static Paint textPaint(float size, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        return paint;
    }

    private static void drawCentred(Canvas canvas, String text, float size, int color, float x, float baseline) {
        Paint paint = textPaint(size, color);
        // Centres the text by shifting it left by half its measured width. The y value is the text
        // baseline, not its centre.
        canvas.drawText(text, x - paint.measureText(text) / 2, baseline, paint);
    }
}
