/*
 * Singleton SQLiteOpenHelper that creates the whole schema in one pass. getInstance keeps one
 * helper per application context, the executor locks on that instance, and onCreate runs every
 * statement of CREATE_TABLES when the database file is first made. Every table has an
 * autoincrement integer id, which the game cache relies on for oldest-first order. The shown
 * writers store created_on and played_on as milliseconds from System.currentTimeMillis.
 */
package com.calnenia.pokerrangesplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: a table for each table the app's SQL reads and writes.
 */
public class PokerRangesPlusDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pokerrangesplus.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a new database file, so edits to CREATE_TABLES
     * reach existing installs only through a version change handled in onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Run in array order inside onCreate. No foreign keys are declared, so columns such as
     * gto_scores_id and played_games_id link rows only by convention.
     */
    private static final String[] CREATE_TABLES = {
            "CREATE TABLE webservice_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, path TEXT)",
            "CREATE TABLE user_group_codes (id INTEGER PRIMARY KEY AUTOINCREMENT, group_code TEXT, group_code_active INTEGER)",
            "CREATE TABLE downloaded_optimised_nodes (id INTEGER PRIMARY KEY AUTOINCREMENT, spot_key TEXT, file_path TEXT, created_on INTEGER)",
            "CREATE TABLE gto_scores (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, spot_key TEXT, node TEXT, ev_loss_change TEXT, gto_score_change TEXT, ev_loss_total TEXT, gto_score_total TEXT, maximum_possible_gto_score TEXT, minimum_possible_gto_score TEXT, maximum_possible_ev_loss TEXT, score_above_minimum_possible_gto_score TEXT, maximum_gto_score_range TEXT, result_type TEXT)",
            // No column shares a name with the gto_scores columns the performance queries sum.
            "CREATE TABLE played_games (id INTEGER PRIMARY KEY AUTOINCREMENT, gto_scores_id INTEGER, played_on INTEGER, spot_key TEXT, hand TEXT, game_type TEXT, averageStacksize INTEGER, hero_seat TEXT, tablesize INTEGER, call_type TEXT, call_type_id TEXT)",
            "CREATE TABLE played_games_preflop_action (id INTEGER PRIMARY KEY AUTOINCREMENT, played_games_id INTEGER, type TEXT)",
            "CREATE TABLE played_sessions (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, session_start_type TEXT, count_of_corrects INTEGER, count_of_oks INTEGER, count_of_mistakes INTEGER, count_of_hands INTEGER, ev_loss_total TEXT, gto_score_percentage_from_0_to_1 TEXT, gto_score_change_total TEXT, result_type TEXT)",
            "CREATE TABLE played_session_gto_scores (id INTEGER PRIMARY KEY AUTOINCREMENT, played_sessions_id INTEGER, gto_scores_id INTEGER, hand_count INTEGER)",
            "CREATE TABLE cache_gto_games (id INTEGER PRIMARY KEY AUTOINCREMENT, call_type TEXT, call_type_id TEXT, serialized_json TEXT, created_on INTEGER)",
            "CREATE TABLE drill_game_cache_items (id INTEGER PRIMARY KEY AUTOINCREMENT, drill_key TEXT, serialized_json TEXT)",
    };

    private static PokerRangesPlusDatabaseHelper instance;

    private final Context applicationContext;

    /**
     * One open helper for the application, so that every command shares one connection.
     */
    public static synchronized PokerRangesPlusDatabaseHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Compared by identity: a different application context replaces the helper, and commands
        // from then on lock on the new instance.
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new PokerRangesPlusDatabaseHelper(applicationContext);
        }
        return instance;
    }

    private PokerRangesPlusDatabaseHelper(Context applicationContext) {
        // Nothing is opened here; SQLiteOpenHelper creates or opens the file on the first
        // getWritableDatabase call, which the executor makes.
        super(applicationContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.applicationContext = applicationContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String createTable : CREATE_TABLES) {
            db.execSQL(createTable);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
