/*
 * Sends blocking GET requests to a webservice path and reports the outcome only through
 * exceptions, so a normal return means a 2xx status. The base URL is fixed at class load from the
 * pokerrangesplus.server property, with a plain HTTP host as fallback. hitPath is the narrower
 * entry point, which turns the incompatible-version case into NoServerContentException.
 * hitPathWithAllExceptions lets callers tell the two failures apart.
 */
package com.calnenia.pokerrangesplus.broker;

import android.content.Context;

import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GtoRangesPlusFileUploadServerBroker {

    private static final String BASE_SERVER_URL = System.getProperty("pokerrangesplus.server", "http://upload-service.example") + "/webservice";
    private Context context;

    public GtoRangesPlusFileUploadServerBroker(Context context) {
        this.context = context;
    }

    /**
     * For callers that do not handle a version mismatch: that case is logged as a warning and
     * rethrown as NoServerContentException.
     */
    public void hitPath(String path) throws NoServerContentException {
        try {
            hitPathWithAllExceptions(path);
        }
        catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Got incompatible version exception when not expected... defaulting to no data exception", e);
            throw new NoServerContentException();
        }
    }
    /**
     * Success is signalled only by returning normally; the body of a 2xx response is read but not
     * used.
     */
    public void hitPathWithAllExceptions(String path) throws NoServerContentException, IncompatibleVersionException {

        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BASE_SERVER_URL + "/" + path;
            PokerRangesPlusLogger.d("Hitting url: " + url);
            Request request = new Request.Builder().url(url).build();
            final Response response = client.newCall(request).execute();

            // The body is read before the status check so that the error branch can search it for
            // the version code.
            final String responseBodyString = response.body().string();
            if (response.isSuccessful()) {
                return;
            }
            else {
                // Only a 403 whose body contains the incompatible-version code throws
                // IncompatibleVersionException. For example, a 404, or a 403 without that code,
                // falls through to NoServerContentException.
                if (response.code() == 403 && responseBodyString.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode())) {
                    throw new IncompatibleVersionException();
                }
            }
        }
        catch (IOException e) {
            // An IOException is logged here and does not propagate; it also ends in
            // NoServerContentException below.
            PokerRangesPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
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
