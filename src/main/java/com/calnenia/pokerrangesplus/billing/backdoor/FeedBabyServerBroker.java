/*
 * Registers a key with a sync server through one blocking HTTP GET and reports whether the server
 * accepted it. The server base comes from the pokerrangesplus.server system property, with a fixed
 * host as fallback, and the key is appended as a query parameter. Each call builds its own OkHttp
 * client with a 10 second connect timeout and 60 second read and write timeouts.
 */
package com.calnenia.pokerrangesplus.billing.backdoor;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FeedBabyServerBroker {

    /**
     * Computed once when the class loads, so setting the system property after that has no effect
     * on this URL.
     */
    private static final String BACKDOOR_URL =
        System.getProperty("pokerrangesplus.server", "https://www.sync-service.example") + "/sync_v12/backdoorregistration?product=postflop_android&serverVersionCode=1";
    private static final String SUCCESS_STRING = "success";

    public FeedBabyServerBroker(Context context) {
    }

    /**
     * Returns true only when the status is 2xx and the body equals "success" exactly. Any other
     * body, any error status, or an IOException gives false, and the IOException is printed rather
     * than thrown.
     */
    public boolean registerBackdoorKey(String key) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BACKDOOR_URL + "&backdoorkey=" + key;
            Request request = new Request.Builder().url(url).build();
            final Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                final String responseString = response.body().string();
                if (SUCCESS_STRING.equals(responseString)) {
                    return true;
                }
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private OkHttpClient createDefaultOkHttpClient() {
        return new OkHttpClient()
            .newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    }
}
