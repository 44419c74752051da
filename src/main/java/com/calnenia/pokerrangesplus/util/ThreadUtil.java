package com.calnenia.pokerrangesplus.util;

public class ThreadUtil {

	/**
	 * A zero or negative duration returns at once. An interrupt ends the sleep early, and the
	 * exception is only printed.
	 */
	public static void sleepFor(long milliseconds) {

		if (milliseconds <= 0) {
			return;
		}

		try {

			Thread.sleep(milliseconds);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

}
