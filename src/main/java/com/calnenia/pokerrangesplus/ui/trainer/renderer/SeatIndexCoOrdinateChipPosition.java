/*
 * Where a seat's chips in the pot are drawn relative to its circle.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

public enum SeatIndexCoOrdinateChipPosition {
     CHIP_LEFT,
     CHIP_RIGHT,
    CHIP_BOTTOM
}
