package com.calnenia.pokerrangesplus.ui.trainer;

/**
 * Names a dealt game (its spot, node and hand); GameActivity only declares a set of them.
 */
public class GtoRangeGameKey {
}
