/*
 * Refills a per-source game queue from the server. loadGamesIfRequired first blocks free users who
 * are past today's hand allowance, then returns early while the queue holds at least
 * MINIMUM_CACHED_GAMES. Otherwise it builds the query with createQuery, fetches, splits the
 * reply's games array into one JSON string per game and appends them to CacheGtoGameService. For
 * drills, the same list is also copied to DrillGameCacheItemService.
 */
package com.calnenia.pokerrangesplus.trainer;

import android.content.Context;

import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.broker.IncompatibleVersionException;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.drills.downloader.DrillGameCacheItemService;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.util.LicenseRegistry;
import com.calnenia.pokerrangesplus.util.LookupTrainingTrackingRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the game cache of a call type and id filled with hands dealt by the server
 * (trainer/game/fetch). Drill hands are also kept for offline play.
 */
public class GtoRangeGameCreator {

    private static final String FETCH_PATH = "trainer/game/fetch";
    /**
     * The cache is refilled once it holds fewer games than this.
     */
    static final int MINIMUM_CACHED_GAMES = 5;
    /**
     * Requested on every refill; with four cached games, a reply of ten leaves fourteen.
     */
    static final int GAMES_PER_FETCH = 10;

    private final CacheGtoGameService cacheGtoGameService;
    private final DrillGameCacheItemService drillGameCacheItemService;
    private final PokerRangeServerBroker broker;
    private final LicenseRegistry licenseRegistry;
    private final LookupTrainingTrackingRegistry trackingRegistry;

    public GtoRangeGameCreator(Context context) {
        this.cacheGtoGameService = new CacheGtoGameService(context);
        this.drillGameCacheItemService = new DrillGameCacheItemService(context);
        this.broker = new PokerRangeServerBroker(context);
        this.licenseRegistry = new LicenseRegistry(context);
        this.trackingRegistry = new LookupTrainingTrackingRegistry(context);
    }

    /**
     * Returns the number of games cached afterwards; a failed fetch leaves the cache as it was.
     * A free user who has used up today's hands gets no more.
     */
    public int loadGamesIfRequired(GameServerCallType type, String typeId) throws FeatureLockedException {
        // Checked before the cache, so a free user with no hands left gets the exception even when
        // games are already queued.
        if (!licenseRegistry.isUpgraded() && trackingRegistry.getRemainingToday() <= 0) {
            throw new FeatureLockedException();
        }
        int count = cacheGtoGameService.getCountOfItems(type, typeId);
        // Example: three cached games fall below five and trigger a fetch, while five or more
        // return without contacting the server.
        if (count >= MINIMUM_CACHED_GAMES) {
            return count;
        }
        try {
            String json = broker.fetchContentWithAllExceptions(FETCH_PATH + "?" + createQuery(type, typeId));
            List<String> games = new ArrayList<>();
            // Each element is written back with toString, so the queue stores every game's JSON
            // text on its own.
            for (JsonElement game : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("games")) {
                games.add(game.toString());
            }
            // The queue is written before the drill copy, so an exception from the drill store
            // leaves the queue already filled.
            cacheGtoGameService.addAll(type, typeId, games);
            if (type == GameServerCallType.DRILLS) {
                drillGameCacheItemService.addGames(typeId, games);
            }
            PokerRangesPlusLogger.i("Cached [" + games.size() + "] new games for [" + type + "/" + typeId + "]");
        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.w("No games fetched for [" + type + "/" + typeId + "]", e);
        } catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Server refused this app version", e);
        }
        // The queue is counted again instead of adding games.size(), so the result is also correct
        // when a caught exception skipped the insert.
        return cacheGtoGameService.getCountOfItems(type, typeId);
    }

    private static String createQuery(GameServerCallType type, String typeId) {
        // Examples: RANDOMS gives type=RANDOMS&count=10; DRILLS with key a b gives
        // type=DRILLS&count=10&drillKey=a+b; FILTERS with a=1 appends &a=1; FILTERS with a blank
        // id adds no filter.
        String query = "type=" + type.name() + "&count=" + GAMES_PER_FETCH;
        if (type == GameServerCallType.DRILLS) {
            try {
                query += "&drillKey=" + URLEncoder.encode(typeId, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        } else if (type == GameServerCallType.FILTERS && StringUtils.isNotBlank(typeId)) {
            // The filter's URL parameters are already encoded.
            query += "&" + typeId;
        }
        return query;
    }
}
