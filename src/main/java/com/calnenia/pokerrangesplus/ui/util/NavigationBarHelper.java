/*
 * Colours the system navigation bar behind the on-screen buttons for different screens. Each
 * public method picks a colour resource and passes it to style. The upgrade, intro offer and
 * weekly trial screens also switch the bar icons to their dark variant so they stay visible on
 * light backgrounds.
 */
package com.calnenia.pokerrangesplus.ui.util;

import android.app.Activity;

import com.calnenia.pokerrangesplus.R;

/**
 * Customizes the Android OS navigation bar -- it's the background of the buttons at the bottom.
 */
public class NavigationBarHelper {

	public static void styleWithBackgroundPrimary(Activity activity) {
		style(activity, R.color.background_primary);
	}

	public static void styleUpgradeScreen(Activity activity) {
		// Called before the colour is set. The order has no effect on the result because the two
		// calls touch separate window state.
		styleNavigationBarIconsForLightBackground(activity);
		style(activity, R.color.upgrade_screen_background);
	}

	public static void styleIntroOfferScreen(Activity activity) {
		styleNavigationBarIconsForLightBackground(activity);
		style(activity, R.color.introductory_offer_screen_background);
	}

	public static void styleWeeklyTrialScreen(Activity activity) {
		styleNavigationBarIconsForLightBackground(activity);
		style(activity, R.color.upgrade_screen_options_box_container_background);
	}

	private static void styleNavigationBarIconsForLightBackground(Activity activity) {
		// setSystemUiVisibility replaces the whole flag set with this one flag, so any other
		// system UI flags set earlier on the decor view are cleared.
		activity.getWindow().getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
	}

	private static void style(Activity activity, int backgroundColorResId) {
		activity.getWindow().setNavigationBarColor(activity.getResources().getColor(backgroundColorResId));
	}
}
