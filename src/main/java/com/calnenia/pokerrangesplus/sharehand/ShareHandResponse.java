/*
 * Reads the id the server stored a shared hand under and turns it into the public share link.
 */
package com.calnenia.pokerrangesplus.sharehand;

/**
 * The server's answer to a shared hand: the id it stored the hand under, {"sharedHandId":"..."}.
 */
public class ShareHandResponse {

    static final String SHARE_LINK = "https://ranges-service.example/sharehand";

    private String sharedHandId;

    /**
     * The public link; ReceiveExternalShareHandLinkActivity is registered for it in the manifest
     * and reads the id back from its query parameter i.
     */
    public String createUrlString() {
        // The id is appended as received, without URL encoding.
        return SHARE_LINK + "?i=" + sharedHandId;
    }
}
