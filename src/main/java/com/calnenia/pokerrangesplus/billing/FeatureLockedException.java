package com.calnenia.pokerrangesplus.billing;

/**
 * A checked exception signalling that a feature is locked.
 */
public class FeatureLockedException extends Exception {
}
