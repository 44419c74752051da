/*
 * Foreground step of a progress-bar task that receives the background result.
 */
package com.calnenia.pokerrangesplus.ui.util;

public interface ProgressBarEnabledUiWork<T> {

	public void doWorkInForeground(T result);
}
