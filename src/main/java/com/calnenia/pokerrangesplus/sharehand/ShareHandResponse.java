package com.calnenia.pokerrangesplus.sharehand;

/**
 * The server's answer to a shared hand: the id it stored the hand under, {"sharedHandId":"..."}.
 */
public class ShareHandResponse {

    static final String SHARE_LINK = "https://ranges-service.example/sharehand";

    private String sharedHandId;

    /**
     * The public link; its query parameter i is what the shared-hand link screen reads.
     */
    public String createUrlString() {
        return SHARE_LINK + "?i=" + sharedHandId;
    }
}
