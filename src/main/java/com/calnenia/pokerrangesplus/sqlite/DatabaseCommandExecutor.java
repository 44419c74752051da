/*
 * Runs commands one at a time: the lock on the shared helper serialises them across executors, and
 * the finally block closes recorded cursors after execute returns or throws. A command must
 * therefore not return a cursor it opened with rawQuery.
 */
package com.calnenia.pokerrangesplus.sqlite;

import android.content.Context;

/**
 * Runs a DatabaseCommand against the app's one database and closes the cursors it opened.
 */
public class DatabaseCommandExecutor {

    private final PokerRangesPlusDatabaseHelper helper;

    public DatabaseCommandExecutor(Context context) {
        this.helper = PokerRangesPlusDatabaseHelper.getInstance(context);
    }

    public <T> T execute(DatabaseCommand<T> command) {
        synchronized (helper) {
            command.setDatabase(helper.getWritableDatabase());
            try {
                return command.execute();
            } finally {
                command.closeCursors();
            }
        }
    }
}
