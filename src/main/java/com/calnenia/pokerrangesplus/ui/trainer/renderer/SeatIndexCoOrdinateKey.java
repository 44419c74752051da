/*
 * Nine table seat placements, each fixing the chip, card and bounty sides for one seat location.
 * SeatIndexCoOrdinate reads the chip and bounty positions to lay out its drawing and also checks
 * TOP_LEFT and TOP_RIGHT by identity for diagonal chip placement. The card position is exposed
 * only through its getter.
 */
package com.calnenia.pokerrangesplus.ui.trainer.renderer;

public enum SeatIndexCoOrdinateKey {
    /**
     * Left-side seats put chips to the right of the circle, cards left and the bounty below.
     */
    LEFT_BOTTOM(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT, SeatIndexCoOrdinateCardPosition.CARD_LEFT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    LEFT_MID(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT,SeatIndexCoOrdinateCardPosition.CARD_LEFT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    LEFT_TOP(SeatIndexCoOrdinateChipPosition.CHIP_RIGHT,SeatIndexCoOrdinateCardPosition.CARD_LEFT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    /**
     * Top seats put chips below; the bounty goes left for TOP_LEFT and right for TOP_RIGHT and
     * TOP_MID.
     */
    TOP_LEFT(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,SeatIndexCoOrdinateCardPosition.CARD_LEFT, SeatIndexCoOrdinateBountyPosition.BOUNTY_LEFT),
    TOP_RIGHT(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,SeatIndexCoOrdinateCardPosition.CARD_RIGHT, SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT),
    TOP_MID(SeatIndexCoOrdinateChipPosition.CHIP_BOTTOM,SeatIndexCoOrdinateCardPosition.CARD_RIGHT, SeatIndexCoOrdinateBountyPosition.BOUNTY_RIGHT),
    /**
     * Right-side seats mirror the left ones: chips to the left, cards right, bounty below.
     */
    RIGHT_TOP(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,SeatIndexCoOrdinateCardPosition.CARD_RIGHT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    RIGHT_MID(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,SeatIndexCoOrdinateCardPosition.CARD_RIGHT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM),
    RIGHT_BOTTOM(SeatIndexCoOrdinateChipPosition.CHIP_LEFT,SeatIndexCoOrdinateCardPosition.CARD_RIGHT, SeatIndexCoOrdinateBountyPosition.BOUNTY_BOTTOM);

    private final SeatIndexCoOrdinateBountyPosition bountyPosition;
    private final SeatIndexCoOrdinateChipPosition chipPosition;
    private final SeatIndexCoOrdinateCardPosition cardPosition;

    /**
     * Arguments run chip, card, bounty, which is the order each constant lists them in.
     */
    SeatIndexCoOrdinateKey(final SeatIndexCoOrdinateChipPosition chipPosition, SeatIndexCoOrdinateCardPosition cardPosition, final SeatIndexCoOrdinateBountyPosition bountyPosition) {
        this.bountyPosition = bountyPosition;
        this.chipPosition = chipPosition;
        this.cardPosition = cardPosition;
    }

    public SeatIndexCoOrdinateBountyPosition getBountyPosition() {
        return bountyPosition;
    }

    public SeatIndexCoOrdinateCardPosition getCardPosition() {
        return cardPosition;
    }

    public SeatIndexCoOrdinateChipPosition getChipPosition() {
        return chipPosition;
    }
}
