/*
 * Values a Promotion's status field can take.
 */
package com.calnenia.pokerrangesplus.promotions;

public enum PromotionStatus {

    VALID,
    CLOSED,
    INVALID,
    ;

}
