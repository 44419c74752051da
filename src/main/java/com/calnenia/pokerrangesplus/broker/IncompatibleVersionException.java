/*
 * Checked exception thrown when the server answers 403 with the incompatible-server-version code
 * in its body.
 */
package com.calnenia.pokerrangesplus.broker;

public class IncompatibleVersionException extends Exception {
}
