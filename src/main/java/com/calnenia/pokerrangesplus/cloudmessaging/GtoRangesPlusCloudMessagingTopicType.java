/*
 * Names the cloud-messaging topics the app reacts to and maps incoming type strings onto them.
 */
package com.calnenia.pokerrangesplus.cloudmessaging;

import org.apache.commons.lang3.StringUtils;

public enum GtoRangesPlusCloudMessagingTopicType {

    LOYALTY_DISCOUNTS("loyalty_discounts");

    /**
     * Trims the key and matches by substring, so "topic_loyalty_discounts" also gives
     * LOYALTY_DISCOUNTS. Null or blank input gives null.
     */
    public static GtoRangesPlusCloudMessagingTopicType valueOfSafely(String topicKey) {
        if(StringUtils.isNotBlank(topicKey)){
            topicKey = topicKey.trim();
            for (GtoRangesPlusCloudMessagingTopicType e : values()) {
                if (topicKey.contains(e.getTopicKey())) {
                    return e;
                }
            }
        }
        return null;
    }

    private String topicKey;

    GtoRangesPlusCloudMessagingTopicType(String topicKey) {
        this.topicKey = topicKey;
    }

    public String getTopicKey() {
        return topicKey;
    }

}
