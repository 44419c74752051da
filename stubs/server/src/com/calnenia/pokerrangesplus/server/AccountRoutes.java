/*
 * STAND-IN server part: user accounts (see StandInServer).
 */
package com.calnenia.pokerrangesplus.server;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {

    /** Every account id this server has handed out. */
    static final Set<String> ACCOUNTS = ConcurrentHashMap.newKeySet();

    static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "users/account/create", call -> {
            String accountId = UUID.randomUUID().toString();
            ACCOUNTS.add(accountId);
            return StandInServer.Reply.json("{\"accountId\":\"" + accountId + "\",\"timestampInMs\":" + System.currentTimeMillis() + "}");
        });
    }
}
