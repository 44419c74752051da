/*
 * Paints one card into the given bounds: a rounded white background, the rank string centred
 * across the upper half, and the suit image centred below it. Every size is a fraction of the
 * bounds, so any card size keeps the same proportions. The suit image is decoded from resources on
 * every call.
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

import com.calnenia.pokerrangesplus.cards.Card;

/**
 * Draws a face-up card: a white rounded card with its rank in the suit's colour and the suit
 * image below it.
 */
public class CardRenderer {

    private final Context context;
    private final BitmapUtil bitmapUtil;

    public CardRenderer(Context context) {
        this.context = context;
        this.bitmapUtil = new BitmapUtil(context);
    }

    public void render(Canvas canvas, Card card, RectF bounds) {
        Paint background = new Paint();
        background.setAntiAlias(true);
        background.setColor(Color.WHITE);
        // For example, with bounds 40 wide and 56 high, the corner radius is 4.8, the rank text is
        // 25.2 high with its baseline 28 below the top, and the suit image is 20 wide with its top
        // 32.48 below the top.
        float corner = bounds.width() * 0.12f;
        canvas.drawRoundRect(bounds, corner, corner, background);

        Paint rank = new Paint();
        rank.setAntiAlias(true);
        rank.setColor(context.getResources().getColor(card.getSuit().getColorResourceId()));
        rank.setTextSize(bounds.height() * 0.45f);
        rank.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        String label = card.getDigit().getEvaluatableStringRepresentation();
        canvas.drawText(label, bounds.centerX() - rank.measureText(label) / 2, bounds.top + bounds.height() * 0.5f, rank);

        Bitmap suit = BitmapFactory.decodeResource(context.getResources(), card.getSuit().getImageResourceId());
        // If the resource cannot be decoded, the card is drawn without a suit.
        if (suit != null) {
            Bitmap resized = bitmapUtil.resizeBitmapWithWidth(suit, (int) (bounds.width() * 0.5f));
            canvas.drawBitmap(resized, bounds.centerX() - resized.getWidth() / 2f, bounds.top + bounds.height() * 0.58f, null);
        }
    }
}
