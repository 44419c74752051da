/*
 * Immutable pixel bounds of a drawn table outline, with its size derived from them.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

/**
 * Where the table outline was drawn, in bitmap pixels.
 */
public class RenderedTableLayout {

    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;

    public RenderedTableLayout(int startX, int startY, int endX, int endY) {
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getEndX() {
        return endX;
    }

    public int getEndY() {
        return endY;
    }

    /**
     * End minus start, so an outline from x 10 to 310 is 300 wide. A start beyond the end gives a
     * negative size.
     */
    public int getWidth() {
        return endX - startX;
    }

    public int getHeight() {
        return endY - startY;
    }
}
