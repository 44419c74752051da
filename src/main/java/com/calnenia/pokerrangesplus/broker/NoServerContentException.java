/*
 * Checked exception the brokers throw when a request fails with an IOException or an error status,
 * or when a content fetch gets a blank body.
 */
package com.calnenia.pokerrangesplus.broker;

public class NoServerContentException extends Exception {
}
