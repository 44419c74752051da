/*
 * Read-only hero data filled from the game JSON. getActions creates and keeps an empty list when
 * none were sent, so callers can iterate it without a null check, and additions to it stay in the
 * hero.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.cards.HoleCards;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The player being trained: the seat, the spot node where it acts, the hand dealt (and its two
 * cards) and the answers it can give.
 */
public class GtoRangeGameHero {

    private SeatPosition seat;
    /**
     * Kept as the text the server sent; nothing here checks it against the spot.
     */
    private String node;
    private NashHand hand;
    private HoleCards holeCards;
    private List<GtoRangeGameHeroAction> actions;

    public SeatPosition getSeat() {
        return seat;
    }

    public String getNode() {
        return node;
    }

    public NashHand getHand() {
        return hand;
    }

    public HoleCards getHoleCards() {
        return holeCards;
    }

    /**
     * Never null.
     */
    public List<GtoRangeGameHeroAction> getActions() {
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }
}
