/*
 * STAND-IN server part: the licence servers (see StandInServer). Backdoor key registration and
 * promotion unlock codes are licence checks, so this stand-in refuses every key and every code.
 */
package com.calnenia.pokerrangesplus.server;

class BillingRoutes {

    static void register(StandInServer server) {
        // FeedBabyServerBroker: a sync service of its own, not under WEBSERVICE
        server.route("/sync_v12/backdoorregistration",
                call -> StandInServer.Reply.status(403, "Key [" + call.param("backdoorkey") + "] refused"));
        // PromotionService through PokerRangeServerBroker
        server.route(StandInServer.WEBSERVICE + "promotions/gtoranges/submitUnlockCode",
                call -> StandInServer.Reply.status(403, "Unlock code [" + call.param("c") + "] refused"));
    }
}
