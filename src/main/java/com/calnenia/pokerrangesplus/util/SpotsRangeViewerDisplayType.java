/*
 * Defines two fixed choices, SIMPLIFIED and WIZARD, held as one enum value.
 */
package com.calnenia.pokerrangesplus.util;

public enum SpotsRangeViewerDisplayType {
    /**
     * Declaration order sets ordinal(): SIMPLIFIED is 0, WIZARD is 1.
     */
    SIMPLIFIED,
    WIZARD,
}
