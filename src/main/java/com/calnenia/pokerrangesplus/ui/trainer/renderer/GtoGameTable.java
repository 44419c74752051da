/*
 * An immutable pair: a rendered table bitmap and the seat places that go with it.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

import android.graphics.Bitmap;

import java.util.List;

/**
 * A rendered table and its seats' places.
 */
public class GtoGameTable {

    private final Bitmap gameTableBitmap;
    /**
     * The list is stored and returned as given, so later changes to it show through the getter.
     */
    private final List<GameSeatCoOrdinate> seatCoOrdinates;

    public GtoGameTable(Bitmap gameTableBitmap, List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.gameTableBitmap = gameTableBitmap;
        this.seatCoOrdinates = seatCoOrdinates;
    }

    public Bitmap getGameTableBitmap() {
        return gameTableBitmap;
    }

    public List<GameSeatCoOrdinate> getSeatCoOrdinates() {
        return seatCoOrdinates;
    }
}
