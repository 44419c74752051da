/*
 * Screen of buttons that each change stored state, most of them confirmed with a short snackbar.
 * The buttons set the user account id to a fixed demo value, enable or revoke an unlock held by
 * the license registry, switch a god-mode flag in the settings registry, and zero the daily
 * completed counts of the training and range-viewer trackers. The settings registry is created in
 * onCreate before any listener is attached, and the two god-mode handlers share it.
 */
package com.calnenia.pokerrangesplus.ui.settings;

import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.LookupRangeViewerTrackingRegistry;
import com.calnenia.pokerrangesplus.util.LookupTrainingTrackingRegistry;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;
import com.google.android.material.snackbar.Snackbar;

public class EasterEggActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Assigned in onCreate and used only by the god-mode click handlers.
     */
    private SettingsRegistry settingsRegistry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before the listeners below can fire; otherwise the god-mode handlers
        // would dereference null.
        settingsRegistry = new SettingsRegistry(this);

        // The lookups rely on the content view being set by the time super.onCreate returns. A
        // missing id gives null, and setOnClickListener would then throw. These locals are final
        // so the anonymous listeners can capture them as snackbar anchors.
        final View easter_egg_user_account_ayqooi = findViewById(R.id.easter_egg_user_account_ayqooi);
        easter_egg_user_account_ayqooi.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new service is created on each click, with this activity as its context.
                UsersAccountService usersAccountService = new UsersAccountService(EasterEggActivity.this);
                usersAccountService.setUserAccountId("demo_user");
                Snackbar.make(easter_egg_user_account_ayqooi, "USER_ID set to demo_user", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_revoke_upgrade = findViewById(R.id.easter_egg_revoke_upgrade);
        easter_egg_revoke_upgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Enable and revoke are separate buttons rather than a toggle.
                getLicenseRegistry().revokeEasterEggUnlockUpgrade();
                Snackbar.make(easter_egg_revoke_upgrade, "Easter Egg Unlock Revoked", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_unlock_upgrade = findViewById(R.id.easter_egg_unlock_upgrade);
        easter_egg_unlock_upgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getLicenseRegistry().enableEasterEggUnlockUpgrade();
                Snackbar.make(easter_egg_unlock_upgrade, "Easter Egg Unlock Enabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_misc_godmode_enable = findViewById(R.id.easter_egg_misc_godmode_enable);
        easter_egg_misc_godmode_enable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The enable and disable buttons write true and false to the same flag.
                settingsRegistry.setGodModeEnabled(true);
                Snackbar.make(easter_egg_misc_godmode_enable, "God Mode Enabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View easter_egg_misc_godmode_disable = findViewById(R.id.easter_egg_misc_godmode_disable);
        easter_egg_misc_godmode_disable.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                settingsRegistry.setGodModeEnabled(false);
                Snackbar.make(easter_egg_misc_godmode_disable, "God Mode Disabled", Snackbar.LENGTH_SHORT).show();
            }
        });

        final View resetFreeAttemptsButton = findViewById(R.id.easter_egg_reset_free_attempts_per_day);
        resetFreeAttemptsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both daily counters are set to zero. Unlike the other handlers, no snackbar
                // confirms this one.
                new LookupTrainingTrackingRegistry(EasterEggActivity.this).setCompletedToday(0L);
                new LookupRangeViewerTrackingRegistry(EasterEggActivity.this).setCompletedToday(0L);
            }
        });
    }

    @Override
    protected String getScreenTitle() {
        // This literal is the title; the base class then does not read the resource id below.
        return "Easter Egg";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.easter_egg;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.menu_easter_egg;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
