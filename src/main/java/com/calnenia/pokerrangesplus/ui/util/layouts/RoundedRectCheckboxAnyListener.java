/*
 * Asked on each tap of an on "any" box, before it is switched off.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

/**
 * For an "any" box: whether the user may switch it off now.
 */
public interface RoundedRectCheckboxAnyListener {

    boolean canBeTurnedOff();
}
