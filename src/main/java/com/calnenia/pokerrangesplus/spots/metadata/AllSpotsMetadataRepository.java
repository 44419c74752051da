/*
 * Fetches the list of all spots through the broker and parses it into AllAvailableSpots.
 * fetchHrcMetadataFor builds on that fetch and scans the list for one key, so every lookup repeats
 * both the fetch and the parse.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

/**
 * The metadata of every spot the server offers, read through the broker's one-day cache.
 */
public class AllSpotsMetadataRepository {

    /**
     * Package-visible, so other code in this package can use the same path.
     */
    static final String FETCH_ALL_PATH = "hrcspot/metadata/all";

    private final PokerRangeServerBroker broker;

    public AllSpotsMetadataRepository(Context context) {
        this.broker = new PokerRangeServerBroker(context);
    }

    /**
     * Null when the server has no answer and nothing is cached.
     */
    public AllAvailableSpots fetchAllAvailableSpots() {
        try {
            return JsonHandler.fromJson(broker.fetchSimpleContentWithCache(FETCH_ALL_PATH), AllAvailableSpots.class);
        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.w("Failed to fetch the metadata of all spots", e);
            return null;
        }
    }

    /**
     * Null when the spot is unknown or the spots cannot be fetched.
     */
    public HrcMetadata fetchHrcMetadataFor(String key) {
        AllAvailableSpots allAvailableSpots = fetchAllAvailableSpots();
        if (allAvailableSpots != null) {
            for (HrcMetadata metadata : allAvailableSpots.getMetadatas()) {
                // The first spot with an equal key wins when keys repeat; a null key argument
                // matches nothing, since String.equals(null) is false.
                if (metadata.getKey().equals(key)) {
                    return metadata;
                }
            }
        }
        return null;
    }
}
