/*
 * STAND-IN server part: the spot data the server deals training hands from and builds spot files
 * from (see StandInServer). Written for this project; the strategies are small made-up samples.
 *
 * Format of stubs/server/data/spots/<spot key>.txt (one spot per file, one record per line):
 *
 *   M <json>     the spot's metadata as HrcMetadata JSON on one line (key, name, gameType,
 *                tablesize, averageStacksize, startingStacksizes, stacksizeClassifications,
 *                tournamentWsop {event, stage}, optional generalMetadata)
 *   A <bb>       the total ante in big blinds; the big blind posts it (big blind ante)
 *   N <id> <seat> <action> <action> ...
 *                an acting node: its number (0 is the root, where the first seat acts), the seat
 *                to act and its actions in order; the action ids are their positions (0, 1, ...).
 *                An action is <type>[<amount>]><next node or ->, e.g. "R2.2>8" raises to 2.2 BB
 *                and leads to node 8, "F>-" folds and ends the tree there. Amounts are "to"
 *                amounts in BB: a raise or call to that total, an all-in to the whole stack.
 *   <k>f <169 chars>
 *                after an N line, for each action k but the first: how often each hand takes it,
 *                one char per hand in NashHand order, the char's index in ALPHABET times 2 percent
 *                (0 = never, 'o' = 100%). The first action gets what is left to 100%.
 *   <k>e <338 chars>
 *                for each action k that is not a fold: each hand's EV of taking it, in BB
 *                compared with folding now (a fold's EV is 0), two chars per hand:
 *                (64 * index(c1) + index(c2) - 2048) / 20.
 *
 * The sequence of a node (the path from the root), the seats' stacks and chips in the pot, the
 * pot, and each hand's weight in the range of the seat to act (the product of its frequencies at
 * that seat's earlier decisions on the path) are worked out from the tree.
 */
package com.calnenia.pokerrangesplus.server;

import com.calnenia.pokerrangesplus.drills.PreflopActionType;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.player.SeatPositionLabelTypeService;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class SpotData {

    public static final String DIRECTORY = "stubs/server/data/spots";
    static final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-_";
    private static final NashHand[] HANDS = NashHand.values();

    private static Map<String, Spot> spots;

    private SpotData() {
    }

    /** Every spot, by key in key order; read once. */
    public static synchronized Map<String, Spot> all() {
        if (spots == null) {
            Map<String, Spot> loaded = new TreeMap<>();
            File[] files = new File(DIRECTORY).listFiles((dir, name) -> name.endsWith(".txt"));
            if (files == null) {
                throw new IllegalStateException("No spot data under " + new File(DIRECTORY).getAbsolutePath());
            }
            for (File file : files) {
                try {
                    Spot spot = parse(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
                    loaded.put(spot.key, spot);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            spots = Collections.unmodifiableMap(loaded);
        }
        return spots;
    }

    public static Spot get(String key) {
        return all().get(key);
    }

    static Spot parse(List<String> lines) {
        Spot spot = new Spot();
        Node node = null;
        for (String line : lines) {
            if (line.isBlank()) {
                continue;
            }
            String[] parts = line.split(" ", 2);
            switch (parts[0]) {
                case "M":
                    spot.metadata = JsonParser.parseString(parts[1]).getAsJsonObject();
                    break;
                case "A":
                    spot.ante = new BigDecimal(parts[1].trim());
                    break;
                case "N":
                    node = parseNode(line.split(" "));
                    spot.nodes.put(node.id, node);
                    break;
                default:
                    int action = Integer.parseInt(parts[0].substring(0, parts[0].length() - 1));
                    if (parts[0].endsWith("f")) {
                        for (int h = 0; h < HANDS.length; h++) {
                            node.frequency[action][h] = ALPHABET.indexOf(parts[1].charAt(h)) / 50.0;
                        }
                    } else {
                        for (int h = 0; h < HANDS.length; h++) {
                            int value = 64 * ALPHABET.indexOf(parts[1].charAt(2 * h)) + ALPHABET.indexOf(parts[1].charAt(2 * h + 1));
                            node.ev[action][h] = (value - 2048) / 20.0;
                        }
                    }
            }
        }
        spot.key = spot.metadata.get("key").getAsString();
        spot.tablesize = spot.metadata.get("tablesize").getAsInt();
        spot.seats = new SeatPositionLabelTypeService(null).getSeatsForTablesize(spot.tablesize);
        JsonObject stacks = spot.metadata.getAsJsonObject("startingStacksizes");
        for (SeatPosition seat : spot.seats) {
            spot.startingStacks.put(seat, stacks.get(seat.name()).getAsBigDecimal());
        }
        for (Node each : spot.nodes.values()) {
            double[] others = new double[HANDS.length];
            for (int a = 1; a < each.actions.size(); a++) {
                for (int h = 0; h < HANDS.length; h++) {
                    others[h] += each.frequency[a][h];
                }
            }
            for (int h = 0; h < HANDS.length; h++) {
                each.frequency[0][h] = Math.max(0, 1 - others[h]);
            }
            for (Action action : each.actions) {
                if (action.next != null) {
                    spot.nodes.get(action.next).parent = new Step(each, action);
                }
            }
        }
        for (Node each : spot.nodes.values()) {
            each.spot = spot;
            for (Node at = each; at.parent != null; at = at.parent.node) {
                each.sequence.add(0, at.parent);
            }
        }
        return spot;
    }

    private static Node parseNode(String[] tokens) {
        Node node = new Node();
        node.id = Integer.parseInt(tokens[1]);
        node.player = SeatPosition.valueOf(tokens[2]);
        for (int i = 3; i < tokens.length; i++) {
            String token = tokens[i];
            int arrow = token.indexOf('>');
            Action action = new Action();
            action.id = i - 3;
            action.type = OptimisedActionType.valueOf(token.substring(0, 1));
            action.amount = arrow > 1 ? new BigDecimal(token.substring(1, arrow)) : null;
            String next = token.substring(arrow + 1);
            action.next = "-".equals(next) ? null : Integer.valueOf(next);
            node.actions.add(action);
        }
        node.frequency = new double[node.actions.size()][HANDS.length];
        node.ev = new double[node.actions.size()][HANDS.length];
        return node;
    }

    public static class Spot {
        String key;
        JsonObject metadata;
        BigDecimal ante = BigDecimal.ZERO;
        int tablesize;
        List<SeatPosition> seats;
        final Map<SeatPosition, BigDecimal> startingStacks = new EnumMap<>(SeatPosition.class);
        final Map<Integer, Node> nodes = new TreeMap<>();

        public String getKey() {
            return key;
        }

        /** The HrcMetadata JSON (a copy the caller may change). */
        public JsonObject getMetadata() {
            return metadata.deepCopy();
        }

        public BigDecimal getAnte() {
            return ante;
        }

        public int getTablesize() {
            return tablesize;
        }

        /** The seats of the table in acting order, BB last. */
        public List<SeatPosition> getSeats() {
            return seats;
        }

        public BigDecimal getStartingStack(SeatPosition seat) {
            return startingStacks.get(seat);
        }

        public List<Node> getNodes() {
            return new ArrayList<>(nodes.values());
        }

        public Node getNode(int id) {
            return nodes.get(id);
        }
    }

    /** One step of a path: the node acted at and the action taken there. */
    public static class Step {
        public final Node node;
        public final Action action;

        Step(Node node, Action action) {
            this.node = node;
            this.action = action;
        }
    }

    public static class Action {
        int id;
        OptimisedActionType type;
        BigDecimal amount;
        Integer next;

        public int getId() {
            return id;
        }

        public OptimisedActionType getType() {
            return type;
        }

        public BigDecimal getAmount() {
            return amount;
        }

        /** The node this action leads to, null where the tree ends. */
        public Integer getNext() {
            return next;
        }

        JsonObject toJson(double frequency) {
            JsonObject json = new JsonObject();
            json.addProperty("actionId", id);
            json.addProperty("type", type.name());
            if (amount != null) {
                json.addProperty("amount", amount);
            }
            json.addProperty("frequency", round(frequency * 100, 1));
            if (next != null) {
                json.addProperty("node", next);
            }
            return json;
        }
    }

    /** A seat's state at a node: what it has put in (blinds and bets), what is left, how it acted last. */
    public static class SeatState {
        public final SeatPosition seat;
        public BigDecimal chipsInPot = BigDecimal.ZERO;
        public BigDecimal stack;
        public OptimisedActionType lastAction;

        SeatState(SeatPosition seat, BigDecimal stack) {
            this.seat = seat;
            this.stack = stack;
        }
    }

    public static class Node {
        Spot spot;
        int id;
        SeatPosition player;
        final List<Action> actions = new ArrayList<>();
        /** [action][hand]: how often, 0 to 1. */
        double[][] frequency;
        /** [action][hand]: EV in BB compared with folding. */
        double[][] ev;
        Step parent;
        final List<Step> sequence = new ArrayList<>();

        public int getId() {
            return id;
        }

        public SeatPosition getPlayer() {
            return player;
        }

        public List<Action> getActions() {
            return actions;
        }

        /** The path from the root to this node. */
        public List<Step> getSequence() {
            return sequence;
        }

        public double getFrequency(Action action, NashHand hand) {
            return frequency[action.id][hand.ordinal()];
        }

        public double getEv(Action action, NashHand hand) {
            return ev[action.id][hand.ordinal()];
        }

        /** How much of the hand is in the acting seat's range here, 0 to 1. */
        public double getWeight(NashHand hand) {
            double weight = 1;
            for (Step step : sequence) {
                if (step.node.player == player) {
                    weight *= step.node.getFrequency(step.action, hand);
                }
            }
            return weight;
        }

        /** Each seat's stack and chips in the pot when this node is reached, in acting order. */
        public Map<SeatPosition, SeatState> getSeatStates() {
            Map<SeatPosition, SeatState> states = new LinkedHashMap<>();
            for (SeatPosition seat : spot.seats) {
                states.put(seat, new SeatState(seat, spot.startingStacks.get(seat)));
            }
            SeatPosition bigBlind = spot.seats.get(spot.seats.size() - 1);
            SeatPosition smallBlind = spot.seats.get(spot.seats.size() - 2);
            put(states.get(smallBlind), new BigDecimal("0.5"));
            put(states.get(bigBlind), BigDecimal.ONE);
            states.get(bigBlind).stack = states.get(bigBlind).stack.subtract(spot.ante);
            for (Step step : sequence) {
                SeatState state = states.get(step.node.player);
                state.lastAction = step.action.type;
                if (step.action.amount != null) {
                    put(state, step.action.amount.min(state.chipsInPot.add(state.stack)));
                }
            }
            return states;
        }

        private static void put(SeatState state, BigDecimal to) {
            state.stack = state.stack.subtract(to.subtract(state.chipsInPot));
            state.chipsInPot = to;
        }

        /** Blinds, bets and the ante in the middle when this node is reached. */
        public BigDecimal getPot() {
            BigDecimal pot = spot.ante;
            for (SeatState state : getSeatStates().values()) {
                pot = pot.add(state.chipsInPot);
            }
            return pot;
        }

        /** What the acting seat faces: no raise yet, a raise, a re-raise of its raise, an all-in. */
        public PreflopActionType getPreflopActionType() {
            int raises = 0;
            boolean allIn = false;
            boolean playerRaised = false;
            for (Step step : sequence) {
                OptimisedActionType type = step.action.type;
                if (type == OptimisedActionType.R || type == OptimisedActionType.B || type == OptimisedActionType.A) {
                    raises++;
                    allIn = type == OptimisedActionType.A;
                    playerRaised |= step.node.player == player;
                }
            }
            if (raises == 0) {
                return PreflopActionType.RFI;
            } else if (allIn) {
                return PreflopActionType.VS_ALL_IN;
            } else if (raises == 1) {
                return PreflopActionType.VS_RFI;
            }
            return playerRaised ? PreflopActionType.VS_3BET : PreflopActionType.VS_SQUEEZE;
        }

        /** The seats that bet or raised before this node. */
        public Set<SeatPosition> getVillains() {
            Set<SeatPosition> villains = new LinkedHashSet<>();
            for (Step step : sequence) {
                if (step.action.amount != null && step.action.type != OptimisedActionType.C && step.node.player != player) {
                    villains.add(step.node.player);
                }
            }
            return villains;
        }

        /**
         * The node as OptimisedNode JSON with its decoded hands: node, player, currentStacksize,
         * actions (frequency over the whole range, 0 to 100), sequence and hands (weight, and per
         * action how often it is played and its EV).
         */
        public JsonObject toOptimisedNodeJson() {
            JsonObject json = new JsonObject();
            json.addProperty("node", id);
            json.addProperty("player", player.name());
            json.addProperty("currentStacksize", getSeatStates().get(player).stack);
            double[] weights = new double[HANDS.length];
            double total = 0;
            for (NashHand hand : HANDS) {
                weights[hand.ordinal()] = getWeight(hand) * hand.getComboCount();
                total += weights[hand.ordinal()];
            }
            JsonArray actionsJson = new JsonArray();
            for (Action action : actions) {
                double played = 0;
                for (NashHand hand : HANDS) {
                    played += weights[hand.ordinal()] * getFrequency(action, hand);
                }
                actionsJson.add(action.toJson(total == 0 ? 0 : played / total));
            }
            json.add("actions", actionsJson);
            JsonArray sequenceJson = new JsonArray();
            for (Step step : sequence) {
                JsonObject stepJson = new JsonObject();
                stepJson.addProperty("node", String.valueOf(step.node.id));
                stepJson.addProperty("actionId", step.action.id);
                sequenceJson.add(stepJson);
            }
            json.add("sequence", sequenceJson);
            JsonArray handsJson = new JsonArray();
            for (NashHand hand : HANDS) {
                JsonObject handJson = new JsonObject();
                handJson.addProperty("hand", hand.name());
                handJson.addProperty("weight", round(getWeight(hand), 4));
                JsonArray evaluations = new JsonArray();
                for (int a = 0; a < actions.size(); a++) {
                    JsonObject evaluation = new JsonObject();
                    evaluation.add("action", actionsJson.get(a));
                    evaluation.addProperty("played", round(frequency[a][hand.ordinal()] * 100, 1));
                    evaluation.addProperty("ev", round(ev[a][hand.ordinal()], 2));
                    evaluations.add(evaluation);
                }
                handJson.add("evaluations", evaluations);
                handsJson.add(handJson);
            }
            json.add("hands", handsJson);
            return json;
        }
    }

    static BigDecimal round(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
