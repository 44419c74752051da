/*
 * Enumerates four app identifiers, each a plain constant carrying no extra data.
 */
package com.calnenia.pokerrangesplus.promotions;

public enum PromotionApp {
    PREFLOP,
    POSTFLOP,
    SOLVER,
    GTORANGES
}
