package com.calnenia.pokerrangesplus.util;

public class ThreadUtil {

	/**
	 * A zero or negative duration returns at once. An interrupt ends the sleep early; the
	 * exception is printed and the thread's interrupt flag set again.
	 */
	public static void sleepFor(long milliseconds) {

		if (milliseconds <= 0) {
			return;
		}

		try {

			Thread.sleep(milliseconds);

		} catch (InterruptedException e) {

			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
	}

}
