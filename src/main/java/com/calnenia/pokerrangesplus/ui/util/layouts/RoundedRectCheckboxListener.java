/*
 * Called only after a tap has actually changed the box's state.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

/**
 * Told when the user switches a RoundedRectCheckboxView on (true) or off (false).
 */
public interface RoundedRectCheckboxListener {

    void onEvent(boolean turnedOnOrOff);
}
