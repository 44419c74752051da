package com.calnenia.pokerrangesplus.billing;

/**
 * Only successful setup is reported; no callback exists for failure.
 */
public interface BillingInitializationFinishedListener {

    /**
     * Called in the case that successful init occurs
     */
    void onComplete();
}
