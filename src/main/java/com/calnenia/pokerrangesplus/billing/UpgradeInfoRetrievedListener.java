/*
 * Callback that receives the product details found by a query.
 */
package com.calnenia.pokerrangesplus.billing;

public interface UpgradeInfoRetrievedListener {
    void onReceived(PokerAppInAppPurchaseItem pokerAppInAppPurchaseItem);
}
