/*
 * Callback for a radio box; it always receives true, because only switching on notifies it.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

/**
 * Told when a RoundedRectRadioBoxView is switched on (true).
 */
public interface RoundedRectRadioBoxListener {

    void onEvent(boolean turnedOnOrOff);
}
