/*
 * Stores downloaded drill games as rows of JSON text keyed by drill and hands them out lowest id
 * first. Each row is deleted as it is read, so no game is served twice. addGames writes a batch,
 * getNextGameFor removes one and parses it into a GtoRangeGame, and deleteAllDownloadedGames
 * empties the store for every drill. All database work runs as DatabaseCommandExecutor commands.
 */
package com.calnenia.pokerrangesplus.drills.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.util.List;

/**
 * Drill games kept on the device (drill_game_cache_items) so a drill can be trained offline. The
 * game creator stores a copy of the drill games it downloads; each offline game is played once.
 */
public class DrillGameCacheItemService {

    private final Context context;

    public DrillGameCacheItemService(Context context) {
        this.context = context;
    }

    public void addGames(final String drillKey, final List<String> serializedJsons) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Rows are inserted one by one in list order; an empty list inserts nothing.
                for (String json : serializedJsons) {
                    ContentValues values = new ContentValues();
                    values.put("drill_key", drillKey);
                    values.put("serialized_json", json);
                    getDatabase().insert("drill_game_cache_items", null, values);
                }
                return null;
            }
        });
    }

    /**
     * Takes the oldest downloaded game of the drill; null when none are left.
     */
    public GtoRangeGame getNextGameFor(final String drillKey) {
        final String json = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<String>() {
            @Override
            public String execute() {
                // ORDER BY id LIMIT 1 picks this drill's row with the lowest id.
                Cursor cursor = rawQuery("SELECT id, serialized_json FROM drill_game_cache_items WHERE drill_key = ? ORDER BY id LIMIT 1", new String[]{drillKey});
                if (!cursor.moveToFirst()) {
                    return null;
                }
                // The row is removed in the same command that reads it, so the same game is never
                // handed out twice.
                getDatabase().delete("drill_game_cache_items", "id = ?", new String[]{cursor.getString(0)});
                return cursor.getString(1);
            }
        });
        if (json == null) {
            return null;
        }
        GtoRangeGame game = JsonHandler.fromJson(json, GtoRangeGame.class);
        // Keeps the exact stored text next to the parsed game, so the game can be passed on
        // unchanged.
        game.setOriginalJson(json);
        return game;
    }

    public void deleteAllDownloadedGames() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().delete("drill_game_cache_items", null, null);
                return null;
            }
        });
    }
}
