/*
 * Holds the renderer's two table layers and the seat places. Only the foreground and the seat list
 * have getters.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the table renderer returns: the table image (background and foreground layers; the
 * default image is the foreground) and the seats' places.
 */
public class GtoTableBitmaps {

    private final Bitmap background;
    private final Bitmap foreground;
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    /**
     * All three values are stored as given, with no copy of the list.
     */
    public GtoTableBitmaps(Bitmap background, Bitmap foreground, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.background = background;
        this.foreground = foreground;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    public Bitmap getDefaultTableImage() {
        return foreground;
    }

    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return seatCoOrdinates;
    }
}
