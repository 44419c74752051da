/*
 * STAND-IN server part: the range viewers' spots (see StandInServer). Lists every spot's metadata
 * and answers a spot as a zip built on request from SpotData: metadata.json and
 * nodes/all_nodes.json, one "<node>{json}" line per node, the node's hands encoded in its
 * obfuscatedHands string the way spots.HandDecryptor reads it. Also stores the upload service's
 * QR-code registrations.
 */
package com.calnenia.pokerrangesplus.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class RangesRoutes {

    /** The spot file format this server writes (the app re-downloads spots older than 2). */
    static final int SPOT_FORMAT_VERSION = 2;

    /** QR code -> account id, as registered through the upload service. */
    static final Map<String, String> REGISTERED_CODES = new ConcurrentHashMap<>();

    /** The coach groups (code, label, spot keys) CoachService asks for. */
    static final String COACH_GROUPS = "stubs/server/data/coach_groups.json";

    static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "spots/coachGroup/all", call -> {
            for (JsonElement element : JsonParser.parseString(Files.readString(Path.of(COACH_GROUPS))).getAsJsonArray()) {
                JsonObject group = element.getAsJsonObject();
                if (group.get("groupCode").getAsString().equalsIgnoreCase(String.valueOf(call.param("g")))) {
                    JsonArray spots = new JsonArray();
                    JsonObject spotsByTablesize = new JsonObject();
                    for (JsonElement key : group.getAsJsonArray("spotKeys")) {
                        SpotData.Spot spot = SpotData.get(key.getAsString());
                        spots.add(metadataOf(spot));
                        String tablesize = String.valueOf(spot.getTablesize());
                        if (!spotsByTablesize.has(tablesize)) {
                            spotsByTablesize.add(tablesize, new JsonArray());
                        }
                        spotsByTablesize.getAsJsonArray(tablesize).add(metadataOf(spot));
                    }
                    JsonObject reply = new JsonObject();
                    reply.add("groupLabel", group.get("groupLabel"));
                    reply.add("groupCode", group.get("groupCode"));
                    reply.add("availableSpots", spots);
                    reply.add("availableSpotsByTablesize", spotsByTablesize);
                    return StandInServer.Reply.json(reply.toString());
                }
            }
            return StandInServer.Reply.noContent();
        });
        server.route(StandInServer.WEBSERVICE + "hrcspot/metadata/all", call -> {
            JsonArray metadatas = new JsonArray();
            for (SpotData.Spot spot : SpotData.all().values()) {
                metadatas.add(metadataOf(spot));
            }
            JsonObject all = new JsonObject();
            all.add("metadatas", metadatas);
            return StandInServer.Reply.json(all.toString());
        });
        server.route(StandInServer.WEBSERVICE + "hrcspot/optimised/fetch", call -> {
            SpotData.Spot spot = SpotData.get(String.valueOf(call.param("k")));
            if (spot == null) {
                return StandInServer.Reply.status(404, "No spot [" + call.param("k") + "]");
            }
            return new StandInServer.Reply(200, "application/zip", zip(spot));
        });
        server.route("/webservice/qrcode/accountId/register", call -> {
            String accountId = call.param("accountId");
            if (!StandInServer.isKnownAccount(accountId) || call.param("code") == null) {
                return StandInServer.Reply.status(404, "Unknown account [" + accountId + "]");
            }
            REGISTERED_CODES.put(call.param("code"), accountId);
            return StandInServer.Reply.status(200, "OK");
        });
    }

    static JsonObject metadataOf(SpotData.Spot spot) {
        JsonObject metadata = spot.getMetadata();
        metadata.addProperty("versionNumber", SPOT_FORMAT_VERSION);
        return metadata;
    }

    static byte[] zip(SpotData.Spot spot) throws IOException {
        StringBuilder nodes = new StringBuilder();
        for (SpotData.Node node : spot.getNodes()) {
            nodes.append(node.getId()).append(nodeJson(node)).append('\n');
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("metadata.json"));
            zip.write(metadataOf(spot).toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("nodes/all_nodes.json"));
            zip.write(nodes.toString().getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * The node's JSON with its hands moved into obfuscatedHands: per hand in the range
     * "name:weight:actionId=played,...", hands joined by ';'.
     */
    static JsonObject nodeJson(SpotData.Node node) {
        JsonObject json = node.toOptimisedNodeJson();
        StringBuilder encoded = new StringBuilder();
        for (JsonElement element : json.remove("hands").getAsJsonArray()) {
            JsonObject hand = element.getAsJsonObject();
            if (hand.get("weight").getAsDouble() <= 0) {
                continue;
            }
            if (encoded.length() > 0) {
                encoded.append(';');
            }
            encoded.append(hand.get("hand").getAsString()).append(':').append(hand.get("weight").getAsString()).append(':');
            JsonArray evaluations = hand.getAsJsonArray("evaluations");
            for (int i = 0; i < evaluations.size(); i++) {
                JsonObject evaluation = evaluations.get(i).getAsJsonObject();
                encoded.append(i == 0 ? "" : ",")
                        .append(evaluation.getAsJsonObject("action").get("actionId").getAsInt())
                        .append('=').append(evaluation.get("played").getAsString());
            }
        }
        json.addProperty("obfuscatedHands", encoded.toString());
        return json;
    }
}
