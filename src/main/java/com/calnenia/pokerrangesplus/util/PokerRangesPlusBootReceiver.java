/*
 * Records the wall-clock time at which the device booted once the BOOT_COMPLETED broadcast
 * arrives, so SystemIndependentTimeRegistry can later rebuild the current time; other actions are
 * only logged.
 */
package com.calnenia.pokerrangesplus.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PokerRangesPlusBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        PokerRangesPlusLogger.i("PokerDbBootReceiver#onReceive with action [" + action + "]");

        SystemIndependentTimeRegistry systemIndependentTimeRegistry = new SystemIndependentTimeRegistry(context);

        if ("android.intent.action.BOOT_COMPLETED".equals(action)) {
            long timeSinceBoot = SystemClock.elapsedRealtime();
            long now = System.currentTimeMillis();

            // Wall clock minus time since boot: now at 1,000,000 ms with 400,000 ms elapsed stores
            // 600,000.
            long timeOfBootToStore = now - timeSinceBoot;

            PokerRangesPlusLogger.i("Now [" + now + "] and millisecondsSinceBoot [" + timeSinceBoot + "]ms ... so timeOfBootToStore is [" + timeOfBootToStore + "]ms");

            systemIndependentTimeRegistry.setTimeOfBoot(timeOfBootToStore);
        }

    }

}
