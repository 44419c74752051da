/*
 * Stores two user settings as booleans in a private SharedPreferences file: whether daily use
 * reminders are on and whether god mode is on. Reads fall back to defaults when a key has never
 * been written, and each setter commits its change synchronously before returning.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsRegistry {

	private static final String PREFERENCE_FILE = "com.calnenia.pokerrangesplus.util.SettingsRegistry";

	private static final String DAILY_USE_REMINDERS = "DAILY_USE_REMINDERS";
	private static final String GOD_MODE_ENABLED_KEY = "GOD_MODE_ENABLED_KEY";

	private final Context context;

	public SettingsRegistry(Context context) {
		this.context = context;
	}

	public boolean isDailyUseNotificationEnabled() {
		SharedPreferences preferences = getPreferences();

		// Reminders default to on for a user who has never touched the setting.
		boolean dailyUseNotificationEnabled = preferences.getBoolean(DAILY_USE_REMINDERS, true);

		PokerRangesPlusLogger.d(DAILY_USE_REMINDERS + ": [" + dailyUseNotificationEnabled + "]");

		return dailyUseNotificationEnabled;
	}

	public void setDailyUseNotificationEnabled(boolean enabled) {

		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(DAILY_USE_REMINDERS, enabled);
		// commit writes to disk on the calling thread, so a read right after this sees the new
		// value.
		editor.commit();
	}

	public boolean isGodModeEnabled() {
		SharedPreferences preferences = getPreferences();

		// God mode defaults to off until setGodModeEnabled(true) has been committed.
		boolean isGodModeEnabled = preferences.getBoolean(GOD_MODE_ENABLED_KEY, false);

		PokerRangesPlusLogger.d(GOD_MODE_ENABLED_KEY + ": [" + isGodModeEnabled + "]");

		return isGodModeEnabled;
	}

	public void setGodModeEnabled(boolean enabled) {
		PokerRangesPlusLogger.i("Setting " + GOD_MODE_ENABLED_KEY + " : [" + enabled + "]");

		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putBoolean(GOD_MODE_ENABLED_KEY, enabled);
		editor.commit();
	}

	private SharedPreferences getPreferences() {
		return this.context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
	}
}
