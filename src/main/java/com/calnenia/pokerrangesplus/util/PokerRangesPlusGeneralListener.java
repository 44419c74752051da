/*
 * Single no-argument callback, for code that only needs notifying that something happened.
 */
package com.calnenia.pokerrangesplus.util;

public interface PokerRangesPlusGeneralListener {

    void onEvent();

}
