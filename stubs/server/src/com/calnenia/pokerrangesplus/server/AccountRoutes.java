/*
 * STAND-IN server part: user accounts and installation times (see StandInServer).
 */
package com.calnenia.pokerrangesplus.server;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class AccountRoutes {

    /** Every account id this server has handed out. */
    static final Set<String> ACCOUNTS = ConcurrentHashMap.newKeySet();

    /** The first time this server saw each installation's instance id token. */
    static final Map<String, Long> INSTALLATION_TIMES = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "users/account/create", call -> {
            String accountId = UUID.randomUUID().toString();
            ACCOUNTS.add(accountId);
            return StandInServer.Reply.json("{\"accountId\":\"" + accountId + "\",\"timestampInMs\":" + System.currentTimeMillis() + "}");
        });
        server.route(StandInServer.WEBSERVICE + "registerTimeOfInstallation", call -> {
            long now = System.currentTimeMillis();
            Long firstSeen = INSTALLATION_TIMES.putIfAbsent(call.param("token"), now);
            return StandInServer.Reply.status(200, firstSeen == null ? now + ",NEW" : firstSeen + ",EXISTING");
        });
    }
}
