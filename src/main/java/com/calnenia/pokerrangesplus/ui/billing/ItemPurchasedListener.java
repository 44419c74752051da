/*
 * Callback interface whose single method receives the granted upgrade type.
 */
package com.calnenia.pokerrangesplus.ui.billing;

/**
 * Told once per upgrade a completed purchase granted.
 */
public interface ItemPurchasedListener {

    void onPurchased(SelectedUpgradePathType selectedUpgradePathType);
}
