/*
 * Wraps PendingIntent.getBroadcast with one fixed flag set: FLAG_CANCEL_CURRENT cancels and
 * replaces any matching pending intent, and FLAG_IMMUTABLE stops the receiving side from altering
 * it.
 */
package com.calnenia.pokerrangesplus.notifications;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentAdapter {

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent) {
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
