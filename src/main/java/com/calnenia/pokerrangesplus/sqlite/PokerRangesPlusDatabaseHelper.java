package com.calnenia.pokerrangesplus.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database: a table for each table the app's SQL reads and writes.
 */
public class PokerRangesPlusDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "pokerrangesplus.db";
    private static final int DATABASE_VERSION = 1;

    private static final String[] CREATE_TABLES = {
            "CREATE TABLE webservice_cache (id INTEGER PRIMARY KEY AUTOINCREMENT, created_on INTEGER, path TEXT)",
            "CREATE TABLE user_group_codes (id INTEGER PRIMARY KEY AUTOINCREMENT, group_code TEXT, group_code_active INTEGER)",
            "CREATE TABLE downloaded_optimised_nodes (id INTEGER PRIMARY KEY AUTOINCREMENT, spot_key TEXT, file_path TEXT, created_on INTEGER)",
    };

    private static PokerRangesPlusDatabaseHelper instance;

    private final Context applicationContext;

    /**
     * One open helper for the application, so that every command shares one connection.
     */
    public static synchronized PokerRangesPlusDatabaseHelper getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null || instance.applicationContext != applicationContext) {
            instance = new PokerRangesPlusDatabaseHelper(applicationContext);
        }
        return instance;
    }

    private PokerRangesPlusDatabaseHelper(Context applicationContext) {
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
