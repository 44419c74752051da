/*
 * Renames a user drill by posting a JSON map to the server through PokerRangeServerBroker. The map
 * carries the account id, the drill key and the trimmed name. After a non-null reply, the cached
 * drill list for that account is dropped so the next fetch reloads it.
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

import java.util.HashMap;
import java.util.Map;

/**
 * Saves changes to the user's own drills on the server, which keeps them per account.
 */
public class SaveDrillsService {

    private static final String UPDATE_PATH = "trainer/drills/user/update";

    /**
     * The path FetchAllDrillsService caches the account's drills under (plus "?accountId=").
     */
    private static final String DRILLS_PATH = "trainer/drills/all";

    private final PokerRangeServerBroker broker;
    private final UsersAccountService usersAccountService;

    public SaveDrillsService(Context context) {
        this.broker = new PokerRangeServerBroker(context);
        this.usersAccountService = new UsersAccountService(context);
    }

    /**
     * Renames the account's drill with this key. Returns the renamed drill, or null when the name
     * is blank, there is no account or the server refuses. On success the cached drills are
     * dropped, so the next fetch shows the new name.
     */
    public UserDrill updateUserDrill(String drillKey, String newName) {
        final String accountId = usersAccountService.getUserAccountId();
        // Both checks come before any network call. isBlank rejects a null name and also a
        // whitespace-only name such as "  ".
        if (StringUtils.isBlank(newName) || StringUtils.isBlank(accountId)) {
            return null;
        }
        final Map<String, String> request = new HashMap<>();
        request.put("accountId", accountId);
        request.put("drillKey", drillKey);
        // Trimmed after the blank check, so "  Deep stack  " is saved as "Deep stack".
        request.put("name", newName.trim());
        try {
            final UserDrill userDrill = broker.postContentWithHttpPostAndReturnValue(UPDATE_PATH, JsonHandler.toJson(request), UserDrill.class);
            if (userDrill != null) {
                // The key must match FetchAllDrillsService's key exactly; for account 42 it is
                // "trainer/drills/all?accountId=42". A null reply leaves the cache as it was.
                broker.invalidateCache(DRILLS_PATH + "?accountId=" + accountId);
            }
            return userDrill;
        } catch (IncompatibleVersionException e) {
            // Only a version mismatch is turned into null here; runtime exceptions from the broker
            // reach the caller.
            PokerRangesPlusLogger.w("Failed to rename drill [" + drillKey + "]", e);
            return null;
        }
    }
}
