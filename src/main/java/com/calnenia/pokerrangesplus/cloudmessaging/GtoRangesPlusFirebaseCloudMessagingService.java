/*
 * Receives Firebase Cloud Messaging messages and routes each one by the type entry in its data
 * payload. A recognised type goes to handleTopic, which for loyalty discounts hands control to
 * UpgradeNotificationHandler. Any other message falls back to its attached notification, whose
 * title and body are passed to sendNotification, where they are logged. Token refreshes are logged
 * without the token itself.
 */
package com.calnenia.pokerrangesplus.cloudmessaging;

import com.calnenia.pokerrangesplus.cloudmessaging.upgrades.UpgradeNotificationHandler;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class GtoRangesPlusFirebaseCloudMessagingService extends FirebaseMessagingService {

    public static final String TYPE_KEY = "type";

    public GtoRangesPlusFirebaseCloudMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String from = remoteMessage.getFrom();
        String to = remoteMessage.getTo();
        Map<String, String> data = remoteMessage.getData();

        PokerRangesPlusLogger.i("#onMessageReceived: from [" + from + "], to [" + to + "], data : " + ArrayUtils.toString(data));

        // A missing type leaves typeKey null, so valueOfSafely returns no topic and the message
        // takes the notification branch.
        String typeKey = null;
        if (data.containsKey(TYPE_KEY)) {
            typeKey = data.get(TYPE_KEY);
        } else {
            PokerRangesPlusLogger.w("#onMessageReceived: no type specified... treating as generic message");
        }

        GtoRangesPlusCloudMessagingTopicType topic = GtoRangesPlusCloudMessagingTopicType.valueOfSafely(typeKey);
        if (topic != null) {
            PokerRangesPlusLogger.i("#onMessageReceived: found topic [" + topic + "]");
            handleTopic(topic, data);
        } else {
            // A message with a recognised type never reaches its notification part. A message with
            // neither a known type nor a notification is only logged.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            if (notification != null) {
                String body = notification.getBody();
                String title = notification.getTitle();
                PokerRangesPlusLogger.i("Message Notification title/Body: [" + title + "][" + body + "]");
                sendNotification(title, body);
            }
        }

    }

    /**
     * Each loyalty-discount message creates a new handler, bound to this service as its context.
     */
    private void handleTopic(GtoRangesPlusCloudMessagingTopicType topic, Map<String, String> data) {
        switch (topic) {
            case LOYALTY_DISCOUNTS:
                new UpgradeNotificationHandler(this).handleLoyaltyDiscountsNotificationFiring();
                break;
            default:
                PokerRangesPlusLogger.w("Not able to handle topic [" + topic + "] yet... ignoring");
        }
    }

    @Override
    public void onNewToken(String token) {
        // The registration token is not written to the log
        PokerRangesPlusLogger.i("Refreshed token");
    }

    private void sendNotification(String messageTitle, String messageBody) {
        PokerRangesPlusLogger.w("Not handling message yet for title ["+messageTitle+"] and message [" +messageBody+"]");
    }
}
