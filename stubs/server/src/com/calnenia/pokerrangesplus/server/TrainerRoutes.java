/*
 * STAND-IN server part: training hands dealt from the spot data (see StandInServer, SpotData).
 *
 * GET trainer/game/fetch?type=<RANDOMS|DRILLS|FILTERS>&count=<n, default 10>
 *     [&drillKey=<drill key>]           for DRILLS: the drill's configuration decides
 *     [&gameType=..&spotKeys=a,b&...]   for FILTERS: TrainingFilterCriteria.getUrlParameters()
 * answers {"games":[<GtoRangeGame JSON>, ...]}. Each game is a node of a matching spot where the
 * hero acts and a hand from the hero's range there. When nothing matches, games come from every
 * spot and carry "randomed":true.
 */
package com.calnenia.pokerrangesplus.server;

import com.calnenia.pokerrangesplus.cards.HoleCards;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class TrainerRoutes {

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final int DEFAULT_COUNT = 10;
    private static final int MAXIMUM_COUNT = 50;

    /** The criteria a drill configuration or a training filter may carry (the JSON and query names). */
    private static final List<String> CRITERIA = Arrays.asList("gameType", "mttSubTypes", "cashSubTypes", "cashRakes", "spinSubTypes",
            "tournamentWsopEvents", "tournamentWsopStages", "spotKeys", "preflopActions", "tablesizes", "heroSeats", "villainSeats", "stacksizes");

    /** An answer from at least this often is correct; */
    static final double CORRECT_FREQUENCY = 0.35;
    /** from this often, or losing at most OK_EV_LOSS BB, it is OK. */
    static final double OK_FREQUENCY = 0.05;
    static final double OK_EV_LOSS = 0.2;
    /** EV losses count at most this much in a GTO score. */
    static final double MAXIMUM_COUNTED_EV_LOSS = 2.5;

    static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "trainer/game/fetch", call -> {
            Criteria criteria;
            String type = String.valueOf(call.param("type"));
            switch (type) {
                case "RANDOMS":
                    criteria = new Criteria();
                    break;
                case "DRILLS":
                    JsonObject drill = call.param("drillKey") == null ? null : DrillsRoutes.findDrillConfiguration(call.param("drillKey"));
                    if (drill == null) {
                        return StandInServer.Reply.status(404, "No such drill");
                    }
                    criteria = Criteria.fromJson(drill);
                    break;
                case "FILTERS":
                    criteria = Criteria.fromQuery(call.query);
                    break;
                default:
                    return StandInServer.Reply.status(400, "Unknown type " + type);
            }
            int count = call.param("count") == null ? DEFAULT_COUNT : Math.min(MAXIMUM_COUNT, Integer.parseInt(call.param("count")));
            JsonObject reply = new JsonObject();
            reply.add("games", deal(criteria, count));
            return StandInServer.Reply.json(reply.toString());
        });
    }

    static JsonArray deal(Criteria criteria, int count) {
        List<SpotData.Node> matching = new ArrayList<>();
        List<SpotData.Node> all = new ArrayList<>();
        for (SpotData.Spot spot : SpotData.all().values()) {
            for (SpotData.Node node : spot.getNodes()) {
                all.add(node);
                if (criteria.matches(spot, node)) {
                    matching.add(node);
                }
            }
        }
        boolean randomed = matching.isEmpty();
        List<SpotData.Node> nodes = randomed ? all : matching;
        JsonArray games = new JsonArray();
        for (int i = 0; i < count; i++) {
            SpotData.Node node = nodes.get(RANDOM.nextInt(nodes.size()));
            games.add(createGame(node, pickHand(node), randomed));
        }
        return games;
    }

    /**
     * A hand of the range at the node, by its share of the range; hands the solution does not
     * simply fold are three times as likely, so more hands are decisions.
     */
    static NashHand pickHand(SpotData.Node node) {
        double[] weights = new double[NashHand.values().length];
        double total = 0;
        SpotData.Action fold = node.getActions().get(0).getType() == OptimisedActionType.F ? node.getActions().get(0) : null;
        for (NashHand hand : NashHand.values()) {
            double weight = node.getWeight(hand) * hand.getComboCount();
            if (fold == null || node.getFrequency(fold, hand) < 1) {
                weight *= 3;
            }
            weights[hand.ordinal()] = weight;
            total += weight;
        }
        double pick = RANDOM.nextDouble() * total;
        for (NashHand hand : NashHand.values()) {
            pick -= weights[hand.ordinal()];
            if (pick < 0 && weights[hand.ordinal()] > 0) {
                return hand;
            }
        }
        return NashHand.AA;
    }

    /** The GtoRangeGame JSON of the hand at the node. */
    static JsonObject createGame(SpotData.Node node, NashHand hand, boolean randomed) {
        SpotData.Spot spot = SpotData.get(spotKeyOf(node));
        JsonObject game = new JsonObject();
        game.add("metadata", spot.getMetadata());

        JsonObject hero = new JsonObject();
        hero.addProperty("seat", node.getPlayer().name());
        hero.addProperty("node", String.valueOf(node.getId()));
        hero.addProperty("hand", hand.name());
        List<HoleCards> combos = hand.getAllCombos();
        hero.add("holeCards", GSON.toJsonTree(combos.get(RANDOM.nextInt(combos.size()))));
        hero.add("actions", scoreActions(node, hand));
        game.add("hero", hero);
        game.addProperty("preflopActionType", node.getPreflopActionType().name());

        JsonArray pastSequence = new JsonArray();
        for (SpotData.Step step : node.getSequence()) {
            JsonObject past = new JsonObject();
            past.addProperty("seat", step.node.getPlayer().name());
            past.addProperty("type", step.action.getType().name());
            if (step.action.getAmount() != null) {
                past.addProperty("amount", step.action.getAmount());
            }
            pastSequence.add(past);
        }
        game.add("pastSequence", pastSequence);

        JsonArray seatStates = new JsonArray();
        for (SpotData.SeatState state : node.getSeatStates().values()) {
            JsonObject seat = new JsonObject();
            seat.addProperty("seat", state.seat.name());
            seat.addProperty("chipsInPotInBigBlinds", state.chipsInPot);
            seat.addProperty("stacksizeInBigBlinds", state.stack);
            if (state.lastAction != null) {
                seat.addProperty("actionType", state.lastAction.name());
            }
            seatStates.add(seat);
        }
        game.add("currentSeatStates", seatStates);
        game.addProperty("potSize", node.getPot());
        game.addProperty("totalAnte", spot.getAnte());
        game.addProperty("randomed", randomed);
        return game;
    }

    /**
     * Each action with the hand: how often it is played (0 to 1), its EV, its EV loss against the
     * best EV (zero or negative), its GTO score (2 x frequency - 2 x EV loss, the loss counted up
     * to 2.5 BB) and its assessment: CORRECT for the most played action or from 35%, OK from 5% or
     * within 0.2 BB of the best EV, else MISTAKE.
     */
    static JsonArray scoreActions(SpotData.Node node, NashHand hand) {
        double bestEv = Double.NEGATIVE_INFINITY;
        double mostPlayed = 0;
        for (SpotData.Action action : node.getActions()) {
            bestEv = Math.max(bestEv, node.getEv(action, hand));
            mostPlayed = Math.max(mostPlayed, node.getFrequency(action, hand));
        }
        JsonArray actions = new JsonArray();
        for (SpotData.Action action : node.getActions()) {
            double frequency = node.getFrequency(action, hand);
            double evLoss = node.getEv(action, hand) - bestEv;
            String assessment;
            if (frequency == mostPlayed || frequency >= CORRECT_FREQUENCY) {
                assessment = "CORRECT";
            } else if (frequency >= OK_FREQUENCY || evLoss >= -OK_EV_LOSS) {
                assessment = "OK";
            } else {
                assessment = "MISTAKE";
            }
            JsonObject json = new JsonObject();
            json.addProperty("type", action.getType().name());
            if (action.getAmount() != null) {
                json.addProperty("amount", action.getAmount());
            }
            json.addProperty("frequency", SpotData.round(frequency, 2));
            json.addProperty("ev", SpotData.round(node.getEv(action, hand), 2));
            json.addProperty("evLoss", SpotData.round(evLoss, 2));
            json.addProperty("gtoscore", SpotData.round(2 * frequency - 2 * Math.min(-evLoss, MAXIMUM_COUNTED_EV_LOSS), 2));
            json.addProperty("assessmentType", assessment);
            actions.add(json);
        }
        return actions;
    }

    private static String spotKeyOf(SpotData.Node node) {
        return node.spot.getKey();
    }

    /** What a drill or filter allows: per criterion the accepted values; a missing or empty one allows all. */
    static class Criteria {
        private final Map<String, Set<String>> accepted = new HashMap<>();

        static Criteria fromQuery(Map<String, String> query) {
            Criteria criteria = new Criteria();
            for (String name : CRITERIA) {
                String value = query.get(name);
                if (value != null && !value.isBlank()) {
                    criteria.accepted.put(name, new HashSet<>(Arrays.asList(value.split(","))));
                }
            }
            return criteria;
        }

        static Criteria fromJson(JsonObject configuration) {
            Criteria criteria = new Criteria();
            for (String name : CRITERIA) {
                JsonElement value = configuration.get(name);
                Set<String> values = new HashSet<>();
                if (value != null && value.isJsonArray()) {
                    for (JsonElement each : value.getAsJsonArray()) {
                        values.add(each.getAsString());
                    }
                } else if (value != null && value.isJsonPrimitive()) {
                    values.add(value.getAsString());
                }
                criteria.accepted.put(name, values);
            }
            return criteria;
        }

        boolean matches(SpotData.Spot spot, SpotData.Node node) {
            JsonObject metadata = spot.metadata;
            Set<String> villains = new HashSet<>();
            for (SeatPosition villain : node.getVillains()) {
                villains.add(villain.name());
            }
            return allows("gameType", text(metadata, "gameType"))
                    && allows("mttSubTypes", nested(metadata, "mtt", "type"))
                    && allows("cashSubTypes", nested(metadata, "cash", "type"))
                    && allows("cashRakes", nested(metadata, "cash", "rake"))
                    && allows("spinSubTypes", nested(metadata, "spins", "type"))
                    && allows("tournamentWsopEvents", nested(metadata, "tournamentWsop", "event"))
                    && allows("tournamentWsopStages", nested(metadata, "tournamentWsop", "stage"))
                    && allows("spotKeys", spot.getKey())
                    && allows("tablesizes", String.valueOf(spot.getTablesize()))
                    && allows("stacksizes", text(metadata, "averageStacksize"))
                    && allows("preflopActions", node.getPreflopActionType().name())
                    && allows("heroSeats", node.getPlayer().name())
                    && (isOpen("villainSeats") || villains.removeIf(accepted.get("villainSeats")::contains));
        }

        private boolean isOpen(String name) {
            return accepted.get(name) == null || accepted.get(name).isEmpty();
        }

        private boolean allows(String name, String value) {
            return isOpen(name) || accepted.get(name).contains(value);
        }

        private static String text(JsonObject object, String member) {
            return object != null && object.has(member) ? object.get(member).getAsString() : null;
        }

        private static String nested(JsonObject object, String part, String member) {
            return object.has(part) ? text(object.getAsJsonObject(part), member) : null;
        }
    }
}
