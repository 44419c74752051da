/*
 * Side of a seat's circle where its bounty badge is drawn.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

public enum SeatIndexCoOrdinateBountyPosition {
    BOUNTY_LEFT,
    BOUNTY_BOTTOM,
    BOUNTY_RIGHT
}
