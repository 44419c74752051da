/*
 * STAND-IN server part: shared hands (see StandInServer).
 *
 * POST sharehand/submit  body {"originalJson":"<GtoRangeGame JSON>"} stores the hand and answers
 *                        {"sharedHandId":"<id>"}; a hand without its JSON is refused (400).
 * GET  sharehand/fetch?sharedHandId=<id> answers the stored {"originalJson":...}; an unknown id
 *                        answers no content.
 */
package com.calnenia.pokerrangesplus.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ShareHandRoutes {

    private static final Gson GSON = new Gson();
    private static final Map<String, String> HANDS = new ConcurrentHashMap<>();

    public static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "sharehand/submit", call -> {
            JsonObject hand = GSON.fromJson(call.body, JsonObject.class);
            if (hand == null || !hand.has("originalJson") || hand.get("originalJson").isJsonNull()
                    || hand.get("originalJson").getAsString().trim().isEmpty()) {
                return StandInServer.Reply.status(400, "No hand to share");
            }
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JsonObject stored = new JsonObject();
            stored.addProperty("originalJson", hand.get("originalJson").getAsString());
            HANDS.put(id, stored.toString());
            JsonObject answer = new JsonObject();
            answer.addProperty("sharedHandId", id);
            return StandInServer.Reply.json(answer.toString());
        });
        server.route(StandInServer.WEBSERVICE + "sharehand/fetch", call -> {
            String hand = call.param("sharedHandId") == null ? null : HANDS.get(call.param("sharedHandId"));
            return hand == null ? StandInServer.Reply.noContent() : StandInServer.Reply.json(hand);
        });
    }
}
