/*
 * Loads the full drill catalogue from the server through the caching broker and parses it into
 * Drills. The request is scoped to the user's account when an account id is known.
 */
package com.calnenia.pokerrangesplus.drills;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

public class FetchAllDrillsService {

    private final Context context;
    private final PokerRangeServerBroker broker;
    private final UsersAccountService usersAccountService;

    private static final String ALL_PATH = "trainer/drills/all";

    public FetchAllDrillsService(Context context) {
        this.context = context;
        this.broker = new PokerRangeServerBroker(context);
        this.usersAccountService = new UsersAccountService(context);
    }

    public Drills fetchAllDrills() {
        try {
            String userAccountId = usersAccountService.getUserAccountId();
            String fetchUrl = ALL_PATH;
            // A blank or null account id falls back to the unscoped path; for example, id 42 gives
            // trainer/drills/all?accountId=42.
            if (StringUtils.isNotBlank(userAccountId)) {
                fetchUrl = fetchUrl + "?accountId=" + userAccountId;
            }

            String fetchedJson = broker.fetchSimpleContentWithCache(fetchUrl);

            Drills drills = JsonHandler.fromJson(fetchedJson, Drills.class);
            // JSON that parses to null becomes an empty Drills, so the null return below is
            // reserved for the server failure.
            if (drills == null) {
                drills = new Drills();
            }

            // The count comes from getAllDrillConfigurations, which also rebuilds the flattened
            // list stored in the Drills instance.
            PokerRangesPlusLogger.i("Finished loading [" + drills.getAllDrillConfigurations().size() + "] drills");

            return drills;

        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.w("Failed to get drills", e);
            // A null here means the fetch failed, not that no drills exist, so callers must handle
            // it separately from an empty catalogue.
            return null;
        }
    }
}
