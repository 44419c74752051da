// Stand-in for Play Billing Library 8, written for this app.
package com.android.billingclient.api;

/**
 * Holds only the response code, while the library's BillingResult also carries a debug message.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
