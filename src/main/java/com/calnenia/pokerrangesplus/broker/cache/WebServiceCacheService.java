/*
 * Manages a response cache stored in two places: a webservice_cache table row holding id, path and
 * creation time, and the response body, kept by the filesystem handler under that row id. Each
 * operation runs its SQL inside a DatabaseCommand passed to a new DatabaseCommandExecutor. save
 * inserts the row first so the generated id can key the body. getByPath loads both parts and flags
 * entries older than one day as expired instead of deleting them, so the caller decides whether to
 * refresh them, extend them with extendLife or remove them with deleteCache.
 */
package com.calnenia.pokerrangesplus.broker.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calnenia.pokerrangesplus.sqlite.DatabaseCommand;
import com.calnenia.pokerrangesplus.sqlite.DatabaseCommandExecutor;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.TimeUtil;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class WebServiceCacheService {

    private final Context context;

    /**
     * Maximum age in milliseconds, compared in getByPath against the current time minus
     * created_on.
     */
    private final static long MAX_TIME_TO_CACHE = TimeUtil.ONE_DAY;

    private final WebCacheResponseBodyHandler webCacheResponseBodyHandler;

    public WebServiceCacheService(Context context) {
        this.context = context;
        this.webCacheResponseBodyHandler = new WebCacheResponseBodyHandler(context);
    }

    public void clearAll() {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                getDatabase().execSQL("delete from webservice_cache");
                return null;
            }
        });

        // Body files are removed after the table is emptied, outside the database command.
        webCacheResponseBodyHandler.deleteAll();
    }

    public void deleteCache(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                String query = "delete from webservice_cache where path = ? ";
                // Rows are matched by path, but only the body stored under this entry's id is
                // removed.
                getDatabase().execSQL(query, new Object[]{cache.getPath()});
                webCacheResponseBodyHandler.delete(cache.getId());
                return null;
            }
        });
    }

    public void extendLife(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                String query = "update webservice_cache set created_on = ? where id = ? ";
                // Resets the creation time to now, matching the row by id, so the next getByPath
                // treats the entry as fresh for another full day; the stored body is left
                // unchanged.
                getDatabase().execSQL(query, new Object[]{System.currentTimeMillis(), cache.getId()});
                return null;
            }
        });

    }

    public WebServiceCache getByPath(final String path) {
        WebServiceCache potentialCache = new DatabaseCommandExecutor(context).execute(new DatabaseCommand<WebServiceCache>() {
            @Override
            public WebServiceCache execute() {
                String query = "SELECT id, created_on, path FROM webservice_cache WHERE path = ? LIMIT 1 ";
                Cursor cursor = rawQuery(query, new String[]{path});
                // Only the first matching row is read. With no row, or with a body that is missing
                // or blank, null is returned, so a row without a body counts as a cache miss.
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    long createdOnMillis = cursor.getLong(cursor.getColumnIndex("created_on"));
                    String path = cursor.getString(cursor.getColumnIndex("path"));
                    String responseBody = webCacheResponseBodyHandler.getJsonForId(id);
                    if(StringUtils.isBlank(responseBody)){
                        return null;
                    }else {
                        return new WebServiceCache(path, responseBody, new Date(createdOnMillis), id);
                    }
                }
                return null;
            }
        });

        if (potentialCache != null) {
            long createdTime = potentialCache.getCreatedOn().getTime();
            long timeSinceCreation = System.currentTimeMillis() - createdTime;
            // The test is strictly greater, so an entry exactly one day old is still fresh, while
            // one created 25 hours ago is returned but flagged expired.
            if (timeSinceCreation > MAX_TIME_TO_CACHE) {
                PokerRangesPlusLogger.w("Found cache for [" + path + "] but time since is [" + timeSinceCreation + "]ms which exceeds max cache time [" + MAX_TIME_TO_CACHE + "]ms. So marking as expired.");
                potentialCache.expire();
            }
        }

        return potentialCache;
    }

    public void save(final WebServiceCache cache) {
        new DatabaseCommandExecutor(context).execute(new DatabaseCommand<Void>() {
            @Override
            public Void execute() {
                ContentValues contentValues = new ContentValues();
                contentValues.put("created_on", cache.getCreatedOn().getTime());
                contentValues.put("path", cache.getPath());
                // The row id generated by the insert, not the id held by the cache object, becomes
                // the key for the body file.
                long id = getDatabase().insert("webservice_cache", null, contentValues);
                webCacheResponseBodyHandler.saveJson(id, cache.getResponseBody());
                return null;
            }
        });
    }

}
