/*
 * A callback that a spot fetch fires so a screen can react to a real download.
 */
package com.calnenia.pokerrangesplus.spots;

/**
 * Told when a spot fetch has to download the spot from the server (not when it is on disk).
 */
public interface PokerRangeServiceActualDownloadStartedListener {

    void onEvent();
}
