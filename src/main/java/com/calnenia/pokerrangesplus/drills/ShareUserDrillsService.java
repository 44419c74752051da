/*
 * Shares drills through links. createShareLinkQuery builds the query that follows SHARE_LINK for
 * one of this account's drills. copyDrill later asks the server to copy the drill that such a link
 * names into the receiving account. Both methods get the account id from UsersAccountService.
 * After a successful copy, the receiving account's cached drill list is dropped so the copy shows
 * up.
 */
package com.calnenia.pokerrangesplus.drills;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.drills.user.UserDrill;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Shares user drills between accounts: builds the link to one of this account's drills and copies
 * a drill named by such a link into this account.
 */
public class ShareUserDrillsService {

    /**
     * The page a shared drill link opens; the manifest routes it to
     * ReceiveExternalShareUserDrillLinkActivity.
     */
    public static final String SHARE_LINK = "https://ranges-service.example/userdrill";

    private static final String COPY_PATH = "trainer/drills/user/copy";

    /**
     * The path FetchAllDrillsService caches the account's drills under (plus "?accountId=").
     */
    private static final String DRILLS_PATH = "trainer/drills/all";

    private final PokerRangeServerBroker broker;
    private final UsersAccountService usersAccountService;

    public ShareUserDrillsService(Context context) {
        this.broker = new PokerRangeServerBroker(context);
        this.usersAccountService = new UsersAccountService(context);
    }

    /**
     * The link's query: "k" names the drill and "ownerAccountId" the account that owns it.
     */
    public String createShareLinkQuery(String drillKey) {
        // Both values are URL-encoded, so the drill key "a b&c" becomes "k=a+b%26c" and cannot
        // break the query. With no account id, the owner parameter is empty.
        return "k=" + encode(drillKey) + "&ownerAccountId=" + encode(usersAccountService.getUserAccountId());
    }

    /**
     * Copies the owner's drill into this account, creating the account first if needed. Returns
     * the copy, or null when the server has no such drill or cannot be reached. On success the
     * cached drills are dropped, so the drill screens list the copy.
     */
    public UserDrill copyDrill(String drillKey, String ownerAccountId) {
        // Unlike SaveDrillsService, which gives up without an account, this path may create an
        // account before copying.
        final String accountId = usersAccountService.createNewUserAccountIfRequired();
        if (StringUtils.isBlank(accountId)) {
            return null;
        }
        final Map<String, String> request = new HashMap<>();
        request.put("accountId", accountId);
        request.put("drillKey", drillKey);
        request.put("ownerAccountId", ownerAccountId);
        try {
            final UserDrill userDrill = broker.postContentWithHttpPostAndReturnValue(COPY_PATH, JsonHandler.toJson(request), UserDrill.class);
            if (userDrill != null) {
                // Only the receiver's cache is dropped, because only the receiving account's drill
                // list changes.
                broker.invalidateCache(DRILLS_PATH + "?accountId=" + accountId);
            }
            return userDrill;
        } catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Failed to copy drill [" + drillKey + "]", e);
            return null;
        }
    }

    private static String encode(String value) {
        try {
            // defaultString turns null into "", so a missing value encodes to an empty parameter
            // instead of failing.
            return URLEncoder.encode(StringUtils.defaultString(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
