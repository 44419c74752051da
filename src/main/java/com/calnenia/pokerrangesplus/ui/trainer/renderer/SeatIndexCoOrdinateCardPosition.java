/*
 * Side of a seat on which its cards belong.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

public enum SeatIndexCoOrdinateCardPosition {
    CARD_LEFT,
    CARD_RIGHT
}
