/*
 * Client for the versioned ranges webservice. It offers plain GETs that return body text, a cached
 * variant backed by WebServiceCacheService, a JSON POST, an installation-time lookup, and a zip
 * download written into a per-token directory under the external cache dir. The base URL embeds
 * SERVER_VERSION and is fixed at class load from the pokerrangesplus.server property. Every
 * request is blocking and builds a new OkHttp client; the download client wraps the body so that
 * each read reports progress through MyProgressListener to the caller's FileDownloadListener.
 * Failures surface as NoServerContentException or IncompatibleVersionException, except in the POST
 * and installation-time calls, which return null.
 */
package com.calnenia.pokerrangesplus.broker;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.cache.WebServiceCache;
import com.calnenia.pokerrangesplus.broker.cache.WebServiceCacheService;
import com.calnenia.pokerrangesplus.installation.InstallationTimeType;
import com.calnenia.pokerrangesplus.util.CloseableUtility;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

public class PokerRangeServerBroker {

    /**
     * Part of the base path, so changing it changes which versioned service every request in this
     * class reaches.
     */
    public static final int SERVER_VERSION = 7;

    private static final String BASE_SERVER_URL = System.getProperty("pokerrangesplus.server", "https://ranges-service.example") + "/pokerrangesplus_v" + SERVER_VERSION + "/webservice";
    /**
     * Name of the single file that each download writes inside its import directory.
     */
    public static final String OPTIMISED_ZIP_FILE_NAME = "optimised_json.zip";
    /**
     * Stores response bodies by path for fetchSimpleContentWithCache and invalidateCache.
     */
    private final WebServiceCacheService cacheService;
    private Context context;

    public PokerRangeServerBroker(Context context) {
        this.context = context;
        cacheService = new WebServiceCacheService(context);
    }

    /**
     * Removes the stored response for path if one exists, so the next cached fetch goes to the
     * server; otherwise does nothing.
     */
    public void invalidateCache(String path) {
        WebServiceCache cache = cacheService.getByPath(path);
        if (cache != null) cacheService.deleteCache(cache);
    }
    /**
     * Same as fetchSimpleContentWithAllExceptions, but a version mismatch is logged and turned
     * into NoServerContentException.
     */
    public String fetchSimpleContent(String path) throws NoServerContentException {
        try {
            return fetchSimpleContentWithAllExceptions(path);
        }
        catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Got incompatible version exception when not expected... defaulting to no data exception", e);
            throw new NoServerContentException();
        }
    }
    /**
     * Returns the body of a 2xx response only when it is not blank. A blank 2xx body, an error
     * other than the version 403, or an IOException all end in NoServerContentException. This
     * method neither reads nor writes the cache.
     */
    public String fetchSimpleContentWithAllExceptions(String path) throws NoServerContentException, IncompatibleVersionException  {

        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BASE_SERVER_URL + "/" + path;
            PokerRangesPlusLogger.d("Hitting url: " + url);
            Request request = new Request.Builder().url(url).build();
            final Response response = client.newCall(request).execute();

            // Read before the status check so that the error branch can look for the version code
            // in it.
            final String responseBodyString = response.body().string();
            if (response.isSuccessful()) {
                if (StringUtils.isNotBlank(responseBodyString)) {
                    return responseBodyString;
                }
            }
            else {
                // A 403 whose body contains the code throws the version exception; a 403 without
                // it, or a 500, falls through to NoServerContentException.
                if (response.code() == 403 && responseBodyString.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode())) {
                    throw new IncompatibleVersionException();
                }
            }
        }
        catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

	/**
	 * Serves from the cache first. With no entry, it fetches and stores. With an expired entry, it
	 * tries to refresh. With a live entry, it returns the stored body without any request. Only
	 * the no-entry case can throw NoServerContentException.
	 */
	public String fetchSimpleContentWithCache(String path) throws NoServerContentException {
		final WebServiceCache cache = cacheService.getByPath(path);
		if (cache == null) {
			PokerRangesPlusLogger.d("Missed cache for [" + path + "]! Hitting webservice.");
            return doFetchSimpleContentWithCache(path, null);
		}
		else if (cache != null && cache.isExpired()) {
			try {
				PokerRangesPlusLogger.d("Cache found for [" + path + "] but expired! Hitting webservice.");
				return doFetchSimpleContentWithCache(path, cache);
			}
			catch (NoServerContentException e) {
				// Stale data is preferred to failure: when the refresh gets nothing usable, the
				// old entry is kept, its life is extended through the cache service, and its body
				// is returned.
				PokerRangesPlusLogger.w("Attempt to refresh cache failed ... re-using existing cache and extending cache life.");
				cacheService.extendLife(cache);
				return cache.getResponseBody();
			}
		}
		else {
			PokerRangesPlusLogger.i("Cache hit for [" + path + "]! No need to hit webservice.");
			return cache.getResponseBody();
		}
	}
    /**
     * Fetches path and, on a 2xx response with a non-blank body, stores a new entry stamped with
     * the current time and returns the body. Any other outcome, a version 403 included, throws
     * NoServerContentException without touching the cache.
     */
    private String doFetchSimpleContentWithCache(String path, WebServiceCache cache) throws NoServerContentException {

        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BASE_SERVER_URL + "/" + path;
            PokerRangesPlusLogger.d("Hitting URL: " + url);
            Request request = new Request.Builder().url(url).build();
            final Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                final String responseBodyString = response.body().string();
                if (StringUtils.isNotBlank(responseBodyString)) {

                    WebServiceCache newCache = new WebServiceCache(new Date(), path, responseBodyString);

					// The previous entry is deleted only after a usable body has arrived, so a
					// failed fetch leaves the old entry in place for the fallback in the caller.
					if (cache != null) {
						PokerRangesPlusLogger.i("Found previous cache for this path ... removing first before saving new cache");
						cacheService.deleteCache(cache);
					}
					
					cacheService.save(newCache);
                    return responseBodyString;
                }
            }
        }
        catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Narrower entry point to the download: a version mismatch is logged and turned into
     * NoServerContentException.
     */
    public File fetchFileContent(String token, String path, FileDownloadListener fileDownloadListener) throws NoServerContentException {
        try {
            return fetchFileContentWithAllExceptions(token, path, fileDownloadListener);
        }
        catch (IncompatibleVersionException e) {
            PokerRangesPlusLogger.w("Got incompatible version exception when not expected... defaulting to no data exception", e);
            throw new NoServerContentException();
        }
    }

    /**
     * Downloads the zip at path into a directory named from token and returns that directory. A
     * 403 with the incompatible-version code throws IncompatibleVersionException; any other error
     * status or an IOException ends in NoServerContentException.
     */
    private File fetchFileContentWithAllExceptions(String token, String path, FileDownloadListener fileDownloadListener) throws NoServerContentException, IncompatibleVersionException  {
        try {
            // The timing covers directory setup, download and write, and is only logged.
            long startTimeMillis = System.currentTimeMillis();
            // The directory name is the token plus the current millis; for example, token "abc" at
            // time 1234 gives "abc-1234".
            File importDirectory = initializeImportDirectory(token);
            if (importDirectory.exists()) {
                PokerRangesPlusLogger.i("Found range data already downloaded previously and exploded at [" + importDirectory.getAbsolutePath() + "]");
            } else {
                PokerRangesPlusLogger.i("No previous download for key [" + token + "]. Downloading now.");
                // This client wraps the body, so the reads made while writeContentToFilesystem
                // consumes it report progress to the listener.
                OkHttpClient client = createDefaultOkHttpClientForFileDownload(fileDownloadListener);
                final String url = BASE_SERVER_URL + "/" + path;
                PokerRangesPlusLogger.d("Hitting url: " + url);
                Request request = new Request.Builder().url(url).build();
                final Response response = client.newCall(request).execute();

                if (response != null) {
                    if (response.isSuccessful()) {

                        // Progress callbacks fire during this copy, since this is where the
                        // wrapped body is read.
                        writeContentToFilesystem(importDirectory, response);

                        // Called only after the zip has been fully written and flushed to disk.
                        fileDownloadListener.onSpotDownloadCompleted();
                    } else if (response.code() == 403 && response.body().string().contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode())) {
                        throw new IncompatibleVersionException();
                    } else {
                        throw new NoServerContentException();
                    }
                }
            }

            final long endTimeInMillis = System.currentTimeMillis();
            long diff = endTimeInMillis - startTimeMillis;
            PokerRangesPlusLogger.i("Successfully exploded optimised json to [" + importDirectory.getAbsolutePath() + "] in [" + diff + "]ms");
            return importDirectory;

        }
        catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Creates importDirectory, then copies the response body into OPTIMISED_ZIP_FILE_NAME inside
     * it in chunks of 1024 bytes. Both streams are closed in finally even when the copy throws,
     * and the IOException still reaches the caller.
     */
    private void writeContentToFilesystem(File importDirectory, Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = response.body().byteStream();
            importDirectory.mkdirs();
            File file = new File(importDirectory, OPTIMISED_ZIP_FILE_NAME);
            fileOutputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int n = 0;
            // read returns -1 at the end of the stream; writing only n bytes keeps a short final
            // read from also writing leftover bytes of the previous chunk.
            while (-1 != (n = inputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, n);
            }

            fileOutputStream.flush();
        }
        finally {
			CloseableUtility.close(fileOutputStream);
			CloseableUtility.close(inputStream);
        }
    }

    /**
     * Returns a File under the optimised parent directory without creating it;
     * writeContentToFilesystem creates it. Adding the current millis makes calls for the same key
     * at different millis get distinct names.
     */
    public File initializeImportDirectory(String key) {
        File parentDir = getOptimisedParentDirectory();

        final long currentTime = System.currentTimeMillis();
        return new File(parentDir, key + "-" + currentTime);
    }

    /**
     * Deletes every child of the optimised parent directory, directories included, and keeps the
     * parent itself. A child that fails to delete is logged and skipped, so the rest are still
     * attempted. Does nothing when the parent does not exist.
     */
    public void deleteAllDownloadedSpots() {
        File parentDir = getOptimisedParentDirectory();
        if (parentDir.exists()) {
            for (File childFile : parentDir.listFiles()) {
                try {
                    FileUtils.forceDelete(childFile);
                }
                catch (IOException e) {
                    PokerRangesPlusLogger.w("Failed to delete ["+ childFile.getAbsolutePath() +"]. Ignoring.", e);
                }
            }
        }
    }

    /**
     * Posts jsonBody as application/json and maps a 2xx body to responseClazz through JsonHandler.
     * Other failures are reported by returning null: error statuses are logged with their code and
     * body, and an IOException is logged too. Only the version 403 throws.
     */
    public <T> T postContentWithHttpPostAndReturnValue(String path, String jsonBody, Class<T> responseClazz) throws IncompatibleVersionException {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BASE_SERVER_URL + "/" + path;
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody);
            Request request = new Request.Builder().url(url).post(body).build();
            final Response response = client.newCall(request).execute();

            final String responseBodyString = response.body().string();
            if (response.isSuccessful()) {
                return JsonHandler.fromJson(responseBodyString, responseClazz);
            }
            else {
                if (response.code() == 403 && responseBodyString.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode())) {
                    throw new IncompatibleVersionException();
                }
                else {
                    PokerRangesPlusLogger.w("Failed to postContentWithHttpPostAndReturnValue with responseCode [" + response.code() + "] and body : " + responseBodyString);
                }
            }
        }
        catch (IOException e) {
            PokerRangesPlusLogger.w("Failed to postContent");
        }
        return null;
    }

    /**
     * Same handling as fetchSimpleContentWithAllExceptions: a non-blank 2xx body is returned, the
     * version 403 throws, and everything else ends in NoServerContentException.
     */
    public String fetchContentWithAllExceptions(String path) throws NoServerContentException, IncompatibleVersionException {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            final String url = BASE_SERVER_URL + "/" + path;
            PokerRangesPlusLogger.d("Hitting url: " + url);
            Request request = new Request.Builder().url(url).build();
            final Response response = client.newCall(request).execute();

            final String responseBodyString = response.body().string();
            if (response.isSuccessful()) {
                if (StringUtils.isNotBlank(responseBodyString)) {
                    return responseBodyString;
                }
            }
            else {
                if (response.code() == 403 && responseBodyString.contains(RequestFailedCodes.INCOMPATIBLE_SERVER_VERSION.getCode())) {
                    throw new IncompatibleVersionException();
                }
            }
        }
        catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to retrieve data from server for path [" + path + "]", e);
        }
        throw new NoServerContentException();
    }

    /**
     * Resolves to hrcspot/optimised under the external cache dir; both the import directories and
     * deleteAllDownloadedSpots use this location.
     */
    private File getOptimisedParentDirectory() {
        File baseFileDirectory = context.getExternalCacheDir();
        return new File(baseFileDirectory, File.separator + "hrcspot" + File.separator + "optimised");
    }

    /**
     * Same timeouts as the default client, plus a network interceptor that swaps in a
     * progress-reporting body.
     */
    private OkHttpClient createDefaultOkHttpClientForFileDownload(final FileDownloadListener fileDownloadListener) {
        final ProgressListener progressListener = new MyProgressListener(fileDownloadListener);

        return new OkHttpClient()
            .newBuilder()
            .addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The caller reads the replacement body rather than the original, so progress
                    // follows what is actually consumed.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
                }
            })
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    }

    private OkHttpClient createDefaultOkHttpClient() {
        return new OkHttpClient()
            .newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    }

    /**
     * Asks the server whether token already has an installation time, sending the token both in
     * the query and as a form field. Returns the first field of a "time,type" reply only when the
     * type parses to EXISTING; for example, "1234,X" yields 1234 if X is EXISTING. It returns null
     * for any other type, a reply with fewer than two fields, a blank body or a non-2xx status.
     */
    public Long checkPreviousTimeOfInstallationFor(String token) {
        try {
            OkHttpClient client = createDefaultOkHttpClient();
            String url = getRegisterTimeUrl();
            // MessageFormat puts the token in place of {0} in the URL template.
            url = MessageFormat.format(url, token);
            PokerRangesPlusLogger.d("Checking time of installation with URL: " + url);

            RequestBody formBody = new FormBody.Builder()
                .add("token", token)
                .build();

            Request request = new Request.Builder().url(url).post(formBody).build();
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                final String responseString = response.body().string();
                PokerRangesPlusLogger.d("Got response from time of installation server is : [" + responseString + "]");
                if (StringUtils.isNotBlank(responseString)) {
                    // response string has format : " [time since 1970],[installation time type token] "
                    final String[] responseArray = responseString.split(",");
                    // Fields beyond the second are ignored; "1234,X,Y" still reads only 1234 and
                    // X.
                    if (responseArray.length >= 2) {
                        final Long installationTime = Long.valueOf(responseArray[0]);
                        PokerRangesPlusLogger.i("Installation time found [" + installationTime + "]");

                        final InstallationTimeType installationTimeType = InstallationTimeType.valueOfSafely(responseArray[1]);
                        if (installationTimeType == InstallationTimeType.EXISTING) {
                            PokerRangesPlusLogger.w("Installation time is EXISTING ... which means it exists already ... so returning this time to be used instead of default one");
                            return installationTime;
                        }
                        else {
                            PokerRangesPlusLogger.i("Installation time is NEW... this is first install by this device... so returning no previous installation time.");
                        }
                    }
                    else {
                        PokerRangesPlusLogger.w("Response did not have enough parameters... not returning anything");
                    }
                }
                else {
                    PokerRangesPlusLogger.w("Failed to get a response from time of installation server... not returning anything");
                }
            }
            else {
                PokerRangesPlusLogger.w("Response was not successful. not returning anything");
            }
        }
        catch (Throwable e) {
            PokerRangesPlusLogger.w("Failed to communicate with time of installation server ... not returning anything", e);
        }
        return null;
    }

    /**
     * Template whose {0} is filled with the token by MessageFormat.
     */
    private String getRegisterTimeUrl() {
        return BASE_SERVER_URL + "/registerTimeOfInstallation?token={0}";
    }

    /**
     * Response body that takes its length and type from the wrapped body but counts bytes as its
     * source is read, reporting the total to progressListener on each read.
     */
    private static class ProgressResponseBody extends ResponseBody {

        private BufferedSource bufferedSource;
        private final ResponseBody responseBody;
        private final ProgressListener progressListener;

        ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                // Running total for the wrapped source; because the buffered source is created
                // once, it accumulates over the whole body.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // done is true on the read that hits the end of the stream, which reports the
                    // final total unchanged.
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            };
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Created once and reused so that all reads go through the single counting source;
            // making a new one on each call would restart the count.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }
    }

}
