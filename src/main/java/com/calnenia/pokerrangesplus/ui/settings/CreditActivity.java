/*
 * Supplies only a layout, a title resource and a disabled hamburger to the base activity. The
 * layout holds all of the screen's text, so the class itself has no logic.
 */
package com.calnenia.pokerrangesplus.ui.settings;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;

/**
 * Names who made the app and what it is built with.
 */
public class CreditActivity extends AbstractPokerRangesPlusActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.credits;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.credits_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
