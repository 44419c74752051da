/*
 * Wraps a game's JSON text as the single field that the share request sends.
 */
package com.calnenia.pokerrangesplus.sharehand;

/**
 * A shared hand as sent to and read from the server: {"originalJson":"<game JSON>"}.
 */
public class ShareHandRequest {

    private String originalJson;

    public ShareHandRequest(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
