package com.calnenia.pokerrangesplus.util;

import android.app.Activity;

import com.calnenia.pokerrangesplus.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Starts two independent asynchronous jobs: logging the device's Firebase instance id token, and
 * loading remote config values into LicenseRegistry. initialize returns at once. The config values
 * reach the registry only later, in the fetch callback, and only while the activity is still
 * started, because the listener is bound to that activity.
 */
public class FirebaseRemoteConfigInitializer {

    public static void initialize(final Activity activity) {
        spitOutFirebaseInstanceId();
        initializeRemoteConfigurations(activity);
    }

    private static void initializeRemoteConfigurations(final Activity activity) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
        .setDeveloperModeEnabled(false)
        .build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // Defaults are set before the fetch so that getString returns the bundled values when the
        // fetch fails or nothing has been activated yet.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // The argument is the cache expiration passed to fetch; values fetched within that window
        // can be served without a new server request.
        firebaseRemoteConfig.fetch(TimeUtil.ONE_HOUR)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            PokerRangesPlusLogger.i("Successfully fetched firebase remote config");
                            firebaseRemoteConfig.activateFetched();
                        } else {
                            PokerRangesPlusLogger.w("Failed to fetch firebase remote config");
                        }
                        // Called whether or not the fetch succeeded, so the registry is updated
                        // from activated or default values even when offline.
                        initializeWithRemoteConfig(activity, firebaseRemoteConfig);
                    }
                });
    }

    private static void initializeWithRemoteConfig(final Activity activity, FirebaseRemoteConfig remoteConfig) {
        final String basicPurchaseTierEnum = remoteConfig.getString("basic_purchase_tier_enum");
        final String freeRangeViewerLookupPerDay = remoteConfig.getString("free_range_viewer_lookup_per_day");

        final LicenseRegistry licenseRegistry = new LicenseRegistry(activity);

        PokerRangesPlusLogger.i("Firebase configuration fetch results ... basic_purchase_tier_enum : [" + basicPurchaseTierEnum + "], free_range_viewer_lookup_per_day : [" + freeRangeViewerLookupPerDay + "], ");

        // A blank tier value clears the registry key rather than storing an empty string.
        if (StringUtils.isNotBlank(basicPurchaseTierEnum)) {
            licenseRegistry.setBasicPurchaseTierEnumKey(basicPurchaseTierEnum);
        } else {
            licenseRegistry.clearBasicPurchaseTierEnumKey();
        }

        // The daily lookup limit is set only when the value is non-blank and looks numeric; for
        // example, "5" gives 5L. Otherwise no setter is called, and the registry keeps whatever it
        // already held.
        if (StringUtils.isNotBlank(freeRangeViewerLookupPerDay) && NumberUtils.isCreatable(freeRangeViewerLookupPerDay)) {
            licenseRegistry.setFreeRangeViewerLookupPerDay(Long.parseLong(freeRangeViewerLookupPerDay));
        }
    }

    /**
     * Only a success listener is attached, so a failed lookup logs nothing.
     */
    private static void spitOutFirebaseInstanceId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        if (instanceIdResult == null) {
                            PokerRangesPlusLogger.w("Firebase Instance ID token NOT FOUND");
                        } else {
                            PokerRangesPlusLogger.i("Firebase Instance ID token: [" + instanceIdResult.getToken() + "]");
                        }
                    }
                });
    }

}
