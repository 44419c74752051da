/*
 * Base of every database command. The executor hands it the open database, execute does the work,
 * and rawQuery records each cursor so the executor can close them all once execute returns, even
 * when it throws.
 */
package com.calnenia.pokerrangesplus.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One unit of database work, run by DatabaseCommandExecutor. Cursors opened through rawQuery are
 * closed by the executor once execute returns, so commands read them but never close them.
 */
public abstract class DatabaseCommand<T> {

    private SQLiteDatabase database;
    /**
     * Only rawQuery fills this list, so a cursor opened with getDatabase().rawQuery directly is
     * not recorded and stays open.
     */
    private final List<Cursor> openedCursors = new ArrayList<>();

    public abstract T execute();

    protected SQLiteDatabase getDatabase() {
        return database;
    }

    protected Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        openedCursors.add(cursor);
        return cursor;
    }

    /**
     * Package-private so that only the executor sets it; until then getDatabase returns null.
     */
    void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    void closeCursors() {
        for (Cursor cursor : openedCursors) {
            cursor.close();
        }
        // Clearing the list lets the same command object run again without closing old cursors
        // twice.
        openedCursors.clear();
    }
}
