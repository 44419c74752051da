/*
 * Checks the broker's cached fetch against StandInServer. A fresh cache entry is answered without
 * a server call, and an entry older than a day is fetched again. When that refetch fails, the old
 * body is returned and given a new lifetime. The tests age entries by rewriting created_on in the
 * webservice_cache table and count successful server answers with an AtomicInteger that the route
 * increments. A second test shows that an error status on a file download raises
 * NoServerContentException.
 */
package com.calnenia.pokerrangesplus.broker;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.sqlite.PokerRangesPlusDatabaseHelper;
import com.calnenia.pokerrangesplus.util.TimeUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PokerRangeServerBrokerCacheTest {

    /**
     * PATH is both the route registered under StandInServer.WEBSERVICE and the value matched in
     * the cache's path column, so the two must stay the same.
     */
    private static final String PATH = "test/cached/counter";

    /**
     * Backdates every webservice_cache row for PATH by two days, which is past the one-day
     * lifetime. It writes through the helper from getInstance, so it changes the same database the
     * broker reads.
     */
    private static void ageCacheByTwoDays() {
        SQLiteDatabase db = PokerRangesPlusDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("created_on", System.currentTimeMillis() - 2 * TimeUtil.ONE_DAY);
        db.update("webservice_cache", values, "path = ?", new String[]{PATH});
    }

    @Test
    public void aCachedCallIsServedForADayThenRefreshedAndFallsBackToTheStaleBodyWhenTheServerFails() throws Exception {
        // the bodies are kept on external storage, which is there on a device
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // hits is put into the body, so each real fetch shows as {"hit":n}. failing switches the
        // route to a 500 while it holds 1, and that branch never increments hits.
        AtomicInteger hits = new AtomicInteger();
        AtomicInteger failing = new AtomicInteger();
        StandInServer.startShared().route(StandInServer.WEBSERVICE + PATH, call -> failing.get() == 1
                ? StandInServer.Reply.status(500, "down")
                : StandInServer.Reply.json("{\"hit\":" + hits.incrementAndGet() + "}"));
        PokerRangeServerBroker broker = new PokerRangeServerBroker(RuntimeEnvironment.getApplication());

        // The first call reaches the server (hit 1). The second call returns the same body from
        // the cache.
        assertEquals("{\"hit\":1}", broker.fetchSimpleContentWithCache(PATH));
        assertEquals("{\"hit\":1}", broker.fetchSimpleContentWithCache(PATH));

        ageCacheByTwoDays();
        // The entry is now two days old, so the broker asks the server again and stores hit 2.
        assertEquals("{\"hit\":2}", broker.fetchSimpleContentWithCache(PATH));

        ageCacheByTwoDays();
        failing.set(1);
        // The entry is stale and the server answers 500, so the old hit 2 body is returned instead
        // of an error.
        assertEquals("{\"hit\":2}", broker.fetchSimpleContentWithCache(PATH));
        failing.set(0);
        // the stale entry got a new lifetime, so the server is not asked again
        assertEquals("{\"hit\":2}", broker.fetchSimpleContentWithCache(PATH));
        // Only two successful answers were ever produced: the failed call did not count, and the
        // last call never reached the server.
        assertEquals(2, hits.get());
    }

    /**
     * An error status from the server for the zip path ends in NoServerContentException rather
     * than an empty result.
     */
    @Test(expected = NoServerContentException.class)
    public void aFileDownloadAnsweredWithAnErrorStatusGivesNoContent() throws Exception {
        StandInServer.startShared();
        new PokerRangeServerBroker(RuntimeEnvironment.getApplication()).fetchFileContent("no-such-spot", "no/such/zip", null);
    }
}
