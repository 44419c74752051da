// Stand-in for Firebase, written for this app.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the defaults of an XML resource (<entry><key/><value/></entry> items). There is no
 * Firebase project behind it: a fetch succeeds but brings no values, so the defaults stay in force.
 * One instance per application (found through ActivityThread, as getInstance takes no Context).
 */
public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    /** Nothing to set: with no server, fetch intervals and developer mode change nothing. */
    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
    }

    public void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && parser.getName().equals("value")) {
                    value = parser.nextText();
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                    if (key != null) {
                        parsed.put(key, value);
                    }
                    key = null;
                    value = "";
                }
            }
        } catch (XmlPullParserException | IOException e) {
            // An unreadable resource throws here, whereas Firebase's defaults parser logs the
            // error and keeps the entries read so far.
            throw new IllegalArgumentException("Remote config defaults resource " + resourceId + " cannot be read", e);
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    /** The cache expiration does not matter: there is no server, and the task succeeds at once. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    /** @return whether fetched values were activated: never, as a fetch brings none. */
    public boolean activateFetched() {
        return false;
    }

    /** The value in force for the key, or "" when there is none. */
    public String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }
}
