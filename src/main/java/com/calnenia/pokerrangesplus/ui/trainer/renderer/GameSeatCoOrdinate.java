package com.calnenia.pokerrangesplus.ui.trainer.renderer;

/**
 * A seat's place on a rendered table; the renderer hands back a list of them (empty).
 */
public class GameSeatCoOrdinate {
}
