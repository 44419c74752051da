/*
 * Background step of a progress-bar task, returning a T or throwing FeatureLockedException.
 */
package com.calnenia.pokerrangesplus.ui.util;

import com.calnenia.pokerrangesplus.billing.FeatureLockedException;

public interface ProgressBarEnabledBackgroundWork<T> {

	public T doWorkInBackground() throws FeatureLockedException;
}
