/*
 * savePlayedGame stores the categories of one scored hand in a single command, linked by id to a
 * GtoScore that is already saved. createPlayedGameFromCursor reads the spot key back from a
 * played_games row.
 */
package com.calnenia.pokerrangesplus.trainer.performance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;

/**
 * Writes played_games and played_games_preflop_action, the categories the performance queries
 * group scores by. Its columns must not share the names the queries sum from gto_scores.
 */
public class GtoPlayedGamesService {

    private final Context context;

    public GtoPlayedGamesService(Context context) {
        this.context = context;
    }

    public GtoPlayedGame savePlayedGame(final GtoScore score, final GtoRangeGame game, final GameServerCallType callType, final String callTypeId) {
        final HrcMetadata metadata = game.getHrcMetadata();
        // Null becomes "" as in the game cache, so a null id and an empty id fall into the same
        // group.
        final String typeId = callTypeId == null ? "" : callTypeId;
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Long>() {
            @Override
            public Long execute() {
                ContentValues values = new ContentValues();
                values.put("gto_scores_id", score.getId());
                values.put("played_on", System.currentTimeMillis());
                values.put("spot_key", metadata.getKey());
                // Enum names are stored as text; a missing hand or game type stores NULL instead
                // of failing.
                values.put("hand", game.getHero().getHand() == null ? null : game.getHero().getHand().name());
                values.put("game_type", metadata.getGameType() == null ? null : metadata.getGameType().name());
                values.put("averageStacksize", metadata.getAverageStacksize());
                values.put("hero_seat", game.getHero().getSeat().name());
                values.put("tablesize", metadata.getTablesize());
                values.put("call_type", callType.name());
                values.put("call_type_id", typeId);
                // The new row id links the optional preflop action row to this game.
                long playedGameId = getDatabase().insert("played_games", null, values);
                // Games without a preflop action type write no action row, so a join on
                // played_games_preflop_action finds no row for them.
                if (game.getPreflopActionType() != null) {
                    ContentValues action = new ContentValues();
                    action.put("played_games_id", playedGameId);
                    action.put("type", game.getPreflopActionType().name());
                    getDatabase().insert("played_games_preflop_action", null, action);
                }
                return playedGameId;
            }
        });
        // Built from the metadata key, not read back from the database, so it matches the stored
        // spot_key.
        return new GtoPlayedGame(metadata.getKey());
    }

    /**
     * Reads a played_games row.
     */
    public static GtoPlayedGame createPlayedGameFromCursor(Cursor cursor) {
        // The cursor must already be on a row that includes the spot_key column.
        return new GtoPlayedGame(cursor.getString(cursor.getColumnIndex("spot_key")));
    }
}
