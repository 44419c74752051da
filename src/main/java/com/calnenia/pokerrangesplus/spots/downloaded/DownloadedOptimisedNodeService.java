/*
 * Tracks which spots are fully on disk by mapping each spot key to its directory and completion
 * time in downloaded_optimised_nodes. markCompleted writes the record once a download is ready,
 * and getDownloadedOptimisedNode reads it back. deleteDownloadedOptimisedNode removes both the
 * record and the files, while deleteAll clears only the records. Each database step runs as its
 * own DatabaseCommand.
 */
package com.calnenia.pokerrangesplus.spots.downloaded;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;

/**
 * Records of completely downloaded spots (table downloaded_optimised_nodes), one per spot key.
 */
public class DownloadedOptimisedNodeService {

    private final Context context;

    public DownloadedOptimisedNodeService(Context context) {
        this.context = context;
    }

    /**
     * Null when the spot has no record.
     */
    public DownloadedOptimisedNode getDownloadedOptimisedNode(final String key) {
        return new DatabaseCommandExecutor(context).execute(new DatabaseCommand<DownloadedOptimisedNode>() {
            @Override
            public DownloadedOptimisedNode execute() {
                // ORDER BY id DESC LIMIT 1 returns the row with the highest id if more than one
                // exists for the key. created_on is read back as epoch milliseconds.
                Cursor cursor = rawQuery("SELECT spot_key, file_path, created_on FROM downloaded_optimised_nodes WHERE spot_key = ? ORDER BY id DESC LIMIT 1", new String[]{key});
                if (cursor.moveToFirst()) {
                    return new DownloadedOptimisedNode(cursor.getString(0), new File(cursor.getString(1)), new Date(cursor.getLong(2)));
                }
                return null;
            }
        });
    }

    /**
     * Records dir as the spot's one download, replacing an earlier record.
     */
    public DownloadedOptimisedNode markCompleted(final String key, final File dir) {
        // The date is taken once, so the returned object and the stored row carry the same time.
        final DownloadedOptimisedNode downloaded = new DownloadedOptimisedNode(key, dir, new Date());
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // Deleting before inserting, within one command, keeps a single row per spot key.
                // The earlier row's directory is not touched here.
                getDatabase().execSQL("DELETE FROM downloaded_optimised_nodes WHERE spot_key = ?", new Object[]{key});
                ContentValues values = new ContentValues();
                values.put("spot_key", key);
                values.put("file_path", dir.getAbsolutePath());
                // Saved as milliseconds from Date.getTime, which matches how
                // getDownloadedOptimisedNode rebuilds the date.
                values.put("created_on", downloaded.getCreatedOn().getTime());
                getDatabase().insert("downloaded_optimised_nodes", null, values);
                return null;
            }
        });
        return downloaded;
    }

    /**
     * Drops the spot's record and the files it points to.
     */
    public void deleteDownloadedOptimisedNode(final String key) {
        // Read before the row is deleted, because afterwards the directory path can no longer be
        // looked up.
        DownloadedOptimisedNode downloaded = getDownloadedOptimisedNode(key);
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                // The record goes first, so even if removing the files fails below, no record
                // points at a half-deleted directory.
                getDatabase().execSQL("DELETE FROM downloaded_optimised_nodes WHERE spot_key = ?", new Object[]{key});
                return null;
            }
        });
        if (downloaded != null && downloaded.getFile().exists()) {
            try {
                // forceDelete removes a directory together with all its contents, or a single
                // file.
                FileUtils.forceDelete(downloaded.getFile());
            } catch (IOException e) {
                // A failure is only logged; the record is already gone and the method still
                // returns normally.
                PokerRangesPlusLogger.w("Failed to delete [" + downloaded.getAbsolutePath() + "]. Ignoring.", e);
            }
        }
    }

    /**
     * Drops every record; the files are removed by PokerRangeServerBroker.deleteAllDownloadedSpots.
     */
    public void deleteAll() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL("DELETE FROM downloaded_optimised_nodes");
                return null;
            }
        });
    }
}
