/*
 * Immutable cache row. The id is the cache_gto_games row id that fetchNext deletes by, and the
 * JSON is stored unparsed.
 */
package com.calnenia.pokerrangesplus.trainer.cache;

/**
 * One dealt game waiting in the cache, as the JSON the server sent.
 */
public class CacheGtoGame {

    private final long id;
    private final String serializedJson;

    public CacheGtoGame(long id, String serializedJson) {
        this.id = id;
        this.serializedJson = serializedJson;
    }

    public long getId() {
        return id;
    }

    public String getSerializedJson() {
        return serializedJson;
    }
}
