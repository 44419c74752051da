/*
 * STAND-IN server part: drills (see StandInServer). The drill groups come from
 * stubs/server/data/drills.json; user drills are kept per account in memory, starting with the
 * file's "userDrillsByAccount".
 */
package com.calnenia.pokerrangesplus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class DrillsRoutes {

    static final String DATA_FILE = "stubs/server/data/drills.json";

    private static JsonArray drillGroups;

    /** Each account's user drills: {drillConfiguration, createdOn}, plus copiedFrom on copies. */
    private static final Map<String, List<JsonObject>> USER_DRILLS = new ConcurrentHashMap<>();

    static void register(StandInServer server) {
        load();
        server.route(StandInServer.WEBSERVICE + "trainer/drills/all", call -> {
            JsonObject drills = new JsonObject();
            drills.add("drillGroups", drillGroups);
            JsonArray userDrills = new JsonArray();
            String accountId = call.param("accountId");
            synchronized (USER_DRILLS) {
                for (JsonObject userDrill : accountId == null ? new ArrayList<JsonObject>() : userDrillsOf(accountId)) {
                    userDrills.add(withoutServerFields(userDrill));
                }
            }
            drills.add("userDrills", userDrills);
            return StandInServer.Reply.json(drills.toString());
        });
        server.route(StandInServer.WEBSERVICE + "trainer/drills/user/update", call -> {
            JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
            String name = text(request, "name").trim();
            if (name.isEmpty()) {
                return StandInServer.Reply.status(400, "A drill needs a name");
            }
            synchronized (USER_DRILLS) {
                JsonObject userDrill = find(userDrillsOf(text(request, "accountId")), text(request, "drillKey"));
                if (userDrill == null) {
                    return StandInServer.Reply.status(404, "No such drill");
                }
                userDrill.getAsJsonObject("drillConfiguration").addProperty("name", name);
                return StandInServer.Reply.json(withoutServerFields(userDrill).toString());
            }
        });
        server.route(StandInServer.WEBSERVICE + "trainer/drills/user/copy", call -> {
            JsonObject request = JsonParser.parseString(call.body).getAsJsonObject();
            String accountId = text(request, "accountId");
            if (!StandInServer.isKnownAccount(accountId)) {
                return StandInServer.Reply.status(403, "Unknown account");
            }
            String source = text(request, "ownerAccountId") + "/" + text(request, "drillKey");
            synchronized (USER_DRILLS) {
                JsonObject original = find(userDrillsOf(text(request, "ownerAccountId")), text(request, "drillKey"));
                if (original == null) {
                    return StandInServer.Reply.status(404, "No such drill");
                }
                List<JsonObject> mine = userDrillsOf(accountId);
                for (JsonObject userDrill : mine) {
                    // A link opened twice gives the same copy.
                    if (userDrill.has("copiedFrom") && userDrill.get("copiedFrom").getAsString().equals(source)) {
                        return StandInServer.Reply.json(withoutServerFields(userDrill).toString());
                    }
                }
                JsonObject copy = original.deepCopy();
                copy.getAsJsonObject("drillConfiguration").addProperty("key", "userdrill-" + UUID.randomUUID());
                copy.addProperty("createdOn", isoNow());
                copy.addProperty("copiedFrom", source);
                mine.add(copy);
                return StandInServer.Reply.json(withoutServerFields(copy).toString());
            }
        });
    }

    /**
     * The drill configuration with this key, a server drill or any account's user drill; null if
     * none. For the dealing endpoint.
     */
    static JsonObject findDrillConfiguration(String drillKey) {
        for (JsonElement group : drillGroups) {
            for (JsonElement subGroup : group.getAsJsonObject().getAsJsonArray("drillSubGroups")) {
                for (JsonElement configuration : subGroup.getAsJsonObject().getAsJsonArray("drillConfigurations")) {
                    if (drillKey.equals(text(configuration.getAsJsonObject(), "key"))) {
                        return configuration.getAsJsonObject();
                    }
                }
            }
        }
        synchronized (USER_DRILLS) {
            for (List<JsonObject> userDrills : USER_DRILLS.values()) {
                JsonObject userDrill = find(userDrills, drillKey);
                if (userDrill != null) {
                    return userDrill.getAsJsonObject("drillConfiguration");
                }
            }
        }
        return null;
    }

    private static synchronized void load() {
        if (drillGroups != null) {
            return;
        }
        try {
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
            drillGroups = data.getAsJsonArray("drillGroups");
            for (Map.Entry<String, JsonElement> account : data.getAsJsonObject("userDrillsByAccount").entrySet()) {
                for (JsonElement userDrill : account.getValue().getAsJsonArray()) {
                    userDrillsOf(account.getKey()).add(userDrill.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA_FILE, e);
        }
    }

    private static List<JsonObject> userDrillsOf(String accountId) {
        return USER_DRILLS.computeIfAbsent(accountId, id -> new ArrayList<>());
    }

    private static JsonObject find(List<JsonObject> userDrills, String drillKey) {
        for (JsonObject userDrill : userDrills) {
            if (text(userDrill.getAsJsonObject("drillConfiguration"), "key").equals(drillKey)) {
                return userDrill;
            }
        }
        return null;
    }

    private static JsonObject withoutServerFields(JsonObject userDrill) {
        JsonObject copy = userDrill.deepCopy();
        copy.remove("copiedFrom");
        return copy;
    }

    private static String text(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String isoNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
