/*
 * Helpers that resize a bitmap to a target width and flatten a bitmap onto a solid colour; the
 * input bitmap is not drawn on.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Small bitmap operations for the table renderer and the shared hand image.
 */
public class BitmapUtil {

    private final Context context;

    public BitmapUtil(Context context) {
        this.context = context;
    }

    /**
     * Scales to the given width and keeps the aspect ratio (at least 1 pixel high).
     */
    public Bitmap resizeBitmapWithWidth(Bitmap bitmap, int width) {
        // The height follows the width ratio and is rounded, so 200x100 scaled to width 50 gives
        // 25. Both sides are at least 1, because the platform's bitmap creation rejects zero
        // sizes.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), height, true);
    }

    /**
     * A new bitmap of the same size: the colour with the image drawn over it.
     */
    public Bitmap drawOnBackgroundColor(Bitmap bitmap, int color) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // The colour is painted first, so transparent pixels of the image show it.
        canvas.drawColor(color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }
}
