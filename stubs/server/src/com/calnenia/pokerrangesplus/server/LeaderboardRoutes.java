/*
 * STAND-IN server part: trainer results and the leaderboards computed from them, and nicknames
 * (see StandInServer). Periods are calendar weeks (from Monday) and months in UTC.
 */
package com.calnenia.pokerrangesplus.server;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class LeaderboardRoutes {

    private static final Gson GSON = new Gson();
    private static final int TOP_USERS = 10;
    /** How many players above and below the player are shown when the player is outside the top. */
    private static final int AROUND = 2;

    private static final List<Result> RESULTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> NICKNAMES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_RESULT_ID = new AtomicLong(1);
    private static volatile Clock clock = Clock.systemUTC();

    /** A submitted result (the app's SubmitResultScoreRequest) with what the server adds. */
    static class Result {
        String spotKey;
        String userId;
        BigDecimal gtorChange;
        BigDecimal evLossZeroOrNegative;
        long resultId;
        long receivedTimestampInMs;
    }

    /** The app's LeaderboardScoreboardEntry. */
    static class Entry {
        String userId;
        String nickname;
        long position;
        boolean positionPresent;
        long lastFinalPosition;
        boolean lastPeriodPositionPresent;
        long handsPlayed;
        BigDecimal gtorChange = BigDecimal.ZERO;
        BigDecimal invertedEvLoss = BigDecimal.ZERO;
    }

    /** The app's LeaderboardDurationDetails. */
    static class DurationDetails {
        String durationType;
        Entry user;
        long futureResetTimestampInMillisFromEpoch;
        List<Entry> topUsers;
        List<Entry> usersAroundCurrentPlayerOutsideTopUsers;
        List<Entry> currentChampions;
    }

    /** Lets a test place "now" (results are stamped with it and periods follow it); null: the real clock. */
    public static void setClock(Clock testClock) {
        clock = testClock == null ? Clock.systemUTC() : testClock;
    }

    /** Whether a result for the spot has been received from the user. */
    public static boolean hasResult(String userId, String spotKey) {
        for (Result result : RESULTS) {
            if (result.userId.equals(userId) && spotKey.equals(result.spotKey)) {
                return true;
            }
        }
        return false;
    }

    static void register(StandInServer server) {
        server.route(StandInServer.WEBSERVICE + "trainer/game/result/submit", call -> {
            Result result = GSON.fromJson(call.body, Result.class);
            if (result == null || isBlank(result.userId) || result.gtorChange == null) {
                return StandInServer.Reply.status(400, "userId and gtorChange are required");
            }
            if (result.evLossZeroOrNegative == null) {
                result.evLossZeroOrNegative = BigDecimal.ZERO;
            }
            result.resultId = NEXT_RESULT_ID.getAndIncrement();
            result.receivedTimestampInMs = clock.millis();
            RESULTS.add(result);
            return StandInServer.Reply.json("{\"resultId\":" + result.resultId + ",\"receivedTimestampInMs\":" + result.receivedTimestampInMs + "}");
        });
        server.route(StandInServer.WEBSERVICE + "trainer/leaderboard/week/player", call -> player(call, true));
        server.route(StandInServer.WEBSERVICE + "trainer/leaderboard/month/player", call -> player(call, false));
        server.route(StandInServer.WEBSERVICE + "trainer/leaderboard/nickname/update", call -> {
            Entry entry = GSON.fromJson(call.body, Entry.class);
            if (entry == null || isBlank(entry.userId) || isBlank(entry.nickname)) {
                return StandInServer.Reply.status(400, "userId and a nickname are required");
            }
            NICKNAMES.put(entry.userId, entry.nickname.trim());
            Entry stored = new Entry();
            stored.userId = entry.userId;
            stored.nickname = nickname(entry.userId);
            return StandInServer.Reply.json(GSON.toJson(stored));
        });
    }

    private static StandInServer.Reply player(StandInServer.Call call, boolean week) {
        String accountId = call.param("accountId");
        if (isBlank(accountId)) {
            return StandInServer.Reply.status(400, "accountId is required");
        }
        ZonedDateTime now = ZonedDateTime.now(clock.withZone(ZoneOffset.UTC));
        ZonedDateTime start = week
                ? now.toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).atStartOfDay(ZoneOffset.UTC)
                : now.toLocalDate().withDayOfMonth(1).atStartOfDay(ZoneOffset.UTC);
        ZonedDateTime next = week ? start.plusWeeks(1) : start.plusMonths(1);
        ZonedDateTime previous = week ? start.minusWeeks(1) : start.minusMonths(1);

        List<Entry> current = standings(millis(start), millis(next));
        List<Entry> last = standings(millis(previous), millis(start));
        Map<String, Long> lastPositions = new HashMap<>();
        for (Entry entry : last) {
            lastPositions.put(entry.userId, entry.position);
        }

        Entry user = null;
        for (Entry entry : current) {
            Long lastPosition = lastPositions.get(entry.userId);
            entry.lastPeriodPositionPresent = lastPosition != null;
            entry.lastFinalPosition = lastPosition == null ? 0 : lastPosition;
            if (entry.userId.equals(accountId)) {
                user = entry;
            }
        }
        if (user == null) {
            user = new Entry();
            user.userId = accountId;
            user.nickname = nickname(accountId);
            user.lastPeriodPositionPresent = lastPositions.containsKey(accountId);
            user.lastFinalPosition = lastPositions.getOrDefault(accountId, 0L);
        }

        DurationDetails details = new DurationDetails();
        details.durationType = week ? "WEEK" : "MONTH";
        details.user = user;
        details.futureResetTimestampInMillisFromEpoch = millis(next);
        details.topUsers = new ArrayList<>(current.subList(0, Math.min(TOP_USERS, current.size())));
        details.usersAroundCurrentPlayerOutsideTopUsers = new ArrayList<>();
        if (user.positionPresent && user.position > TOP_USERS) {
            int from = (int) Math.max(TOP_USERS, user.position - 1 - AROUND);
            int to = (int) Math.min(current.size(), user.position + AROUND);
            details.usersAroundCurrentPlayerOutsideTopUsers.addAll(current.subList(from, to));
        }
        details.currentChampions = new ArrayList<>(last.subList(0, Math.min(3, last.size())));
        return StandInServer.Reply.json(GSON.toJson(details));
    }

    /**
     * Every player with a result received in [from, to), best first: highest GTOR change, then
     * more hands, then the earlier first result. Positions start at 1.
     */
    private static List<Entry> standings(long from, long to) {
        Map<String, Entry> byUser = new LinkedHashMap<>();
        for (Result result : RESULTS) {
            if (result.receivedTimestampInMs < from || result.receivedTimestampInMs >= to) {
                continue;
            }
            Entry entry = byUser.computeIfAbsent(result.userId, userId -> {
                Entry created = new Entry();
                created.userId = userId;
                created.nickname = nickname(userId);
                return created;
            });
            entry.handsPlayed++;
            entry.gtorChange = entry.gtorChange.add(result.gtorChange);
            entry.invertedEvLoss = entry.invertedEvLoss.add(result.evLossZeroOrNegative);
        }
        List<Entry> ranked = new ArrayList<>(byUser.values());
        // A stable sort keeps arrival order (the earlier first result) for full ties.
        ranked.sort(Comparator.comparing((Entry entry) -> entry.gtorChange).reversed()
                .thenComparing(Comparator.comparingLong((Entry entry) -> entry.handsPlayed).reversed()));
        for (int i = 0; i < ranked.size(); i++) {
            ranked.get(i).position = i + 1;
            ranked.get(i).positionPresent = true;
        }
        return ranked;
    }

    private static String nickname(String userId) {
        String stored = NICKNAMES.get(userId);
        return stored != null ? stored : "Player-" + userId.substring(0, Math.min(6, userId.length()));
    }

    private static long millis(ZonedDateTime time) {
        return time.toInstant().toEpochMilli();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }
}
