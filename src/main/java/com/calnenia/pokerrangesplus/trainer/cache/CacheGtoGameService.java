/*
 * Each method runs one DatabaseCommand through a new executor, so calls are serialised on the
 * shared helper lock. No method opens a transaction of its own. The creator uses getCountOfItems
 * and addAll to refill a queue, fetchNext takes games out one at a time, and clearAll drops every
 * queue at once.
 */
package com.calnenia.pokerrangesplus.trainer.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;

import java.util.List;

/**
 * Queues of dealt games in cache_gto_games, one queue per call type and type id (a drill key or
 * a filter's URL parameters; no id is kept as ""). Games are played oldest first and leave the
 * queue when fetched.
 */
public class CacheGtoGameService {

    private final Context context;

    public CacheGtoGameService(Context context) {
        this.context = context;
    }

    private static String idOf(String typeId) {
        // Null and "" therefore share one queue; readers and writers must both go through this
        // method so their keys match.
        return typeId == null ? "" : typeId;
    }

    public int getCountOfItems(final GameServerCallType type, final String typeId) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Integer>() {
            @Override
            public Integer execute() {
                Cursor cursor = rawQuery("SELECT count(1) FROM cache_gto_games WHERE call_type = ? AND call_type_id = ?", new String[]{type.name(), idOf(typeId)});
                cursor.moveToFirst();
                // count(1) always yields one row, so moveToFirst succeeds and an empty queue gives
                // 0.
                return cursor.getInt(0);
            }
        });
    }

    /**
     * Takes the oldest game of the queue out of it; null when the queue is empty.
     */
    public CacheGtoGame fetchNext(final GameServerCallType type, final String typeId) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<CacheGtoGame>() {
            @Override
            public CacheGtoGame execute() {
                // Ordering by the autoincrement id picks the earliest inserted row, which is the
                // oldest game.
                Cursor cursor = rawQuery("SELECT id, serialized_json FROM cache_gto_games WHERE call_type = ? AND call_type_id = ? ORDER BY id LIMIT 1", new String[]{type.name(), idOf(typeId)});
                if (!cursor.moveToFirst()) {
                    return null;
                }
                CacheGtoGame game = new CacheGtoGame(cursor.getLong(0), cursor.getString(1));
                // The row is deleted within the same command, under the executor's lock, so
                // callers sharing the helper never receive the same game twice.
                getDatabase().delete("cache_gto_games", "id = ?", new String[]{String.valueOf(game.getId())});
                return game;
            }
        });
    }

    public void addAll(final GameServerCallType type, final String typeId, final List<String> serializedJsons) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Rows are inserted one at a time in list order, so ids rise in the server's
                // order; an empty list inserts nothing.
                for (String json : serializedJsons) {
                    ContentValues values = new ContentValues();
                    values.put("call_type", type.name());
                    values.put("call_type_id", idOf(typeId));
                    values.put("serialized_json", json);
                    // Each row gets its own timestamp, but queue order comes from id, not from
                    // this value.
                    values.put("created_on", System.currentTimeMillis());
                    getDatabase().insert("cache_gto_games", null, values);
                }
                return null;
            }
        });
    }

    /**
     * Empties every queue, e.g. after the drills were refreshed.
     */
    public void clearAll() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().delete("cache_gto_games", null, null);
                return null;
            }
        });
    }
}
