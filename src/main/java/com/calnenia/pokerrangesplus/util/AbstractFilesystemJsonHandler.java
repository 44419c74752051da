package com.calnenia.pokerrangesplus.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Stores gzipped JSON per id under the app's external files directory, in two shard directory
 * levels derived from the id. Subclasses choose the top directory name.
 */
public abstract class AbstractFilesystemJsonHandler {

    /* Number of trailing ID digits used for the shard directories */
    public static final int MAX_SHARD_STRING_LENGTH = 6;
    
    protected final Context context;

    public AbstractFilesystemJsonHandler(Context context) {
        this.context = context;
    }

    public void saveJson(long id, String json) {
        // Skips the save without any message when external storage is not mounted writable.
        if (!isExternalStorageWritable()) {
            return;
        }
        File jsonFile = constructJsonFile(id);

        GZIPOutputStream fos = null;
        try {
            final long startTimeMillis = System.currentTimeMillis();
            fos = new GZIPOutputStream(new FileOutputStream(jsonFile));
            IOUtils.write(json, fos);
            fos.flush();
            PokerRangesPlusLogger.d("ZIPPED in [" + (System.currentTimeMillis() - startTimeMillis) + "]ms");
        } catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to save file to [" + jsonFile.getAbsolutePath() + "] with message: [" + e.getMessage() + "]", e);
        } finally {
            // flush does not finish the gzip stream. The file is complete only once the stream is
            // closed here.
            CloseableUtility.close(fos);
        }
    }

    /**
     * Attempts to fetch JSON. Returns null if it cannot be found.
     */
    public String getJsonForId(long id) {
        if (!isExternalStorageReadable()) {
            return null;
        }
        File jsonFile = constructJsonFile(id);

        FileInputStream fileInputStream = null;
        GZIPInputStream fis = null;
        try {
            final long startTimeMillis = System.currentTimeMillis();
            fis = new GZIPInputStream(fileInputStream = new FileInputStream(jsonFile));
            String jsonString = IOUtils.toString(fis);
            PokerRangesPlusLogger.d("UNZIPPED in [" + (System.currentTimeMillis() - startTimeMillis) + "]ms");
            return jsonString;
        } catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to fetch file from [" + jsonFile.getAbsolutePath() + "] with message: [" + e.getMessage() + "]", e);
        } finally {
            CloseableUtility.close(fis);
            // Closed again on its own, for when the gzip header could not be read.
            CloseableUtility.close(fileInputStream);
        }
        return null;
    }

    public String removeJsonForId(long id) {
        String result = getJsonForId(id);

        // Read before deleting so the contents can be returned. If the read failed, the result is
        // null but the delete still runs.
        constructJsonFile(id).delete();

        return result;
    }

    public void delete(long id) {
        constructJsonFile(id).delete();
    }

    public void deleteAll() {
        try {
            // Removes this handler's whole directory tree, including every shard folder.
            FileUtils.deleteDirectory(createJsonParentFolder());
        } catch (IOException e) {
            PokerRangesPlusLogger.e("Failed to #deleteAll", e);
        }
    }

    abstract protected String getJsonDirectoryName();

    /**
     * Builds the path of the gzipped JSON file for the given id, creating the
     * two levels of shard directories derived from the id when missing.
     */
    private File constructJsonFile(long id) {
        // get the base directory
        File rootDir = createJsonParentFolder();
        if (!rootDir.exists()) {
            // mkdir creates a single level, so the root must exist before the shard directories
            // below it.
            rootDir.mkdir();
        }

        // Pad the ID to six digits, keep the last six and split them into two three-digit directory names
        String paddedId = String.format("%06d", id);
        if (paddedId.length() > MAX_SHARD_STRING_LENGTH) {
            paddedId = paddedId.substring(paddedId.length() - MAX_SHARD_STRING_LENGTH);
        }
        final String shard1 = paddedId.substring(0, paddedId.length() - 3);
        final String shard2 = paddedId.substring(paddedId.length() - 3);

        // Create first directory name
        File firstDirectory = new File(rootDir, shard1);
        if (!firstDirectory.exists()) {
            firstDirectory.mkdir();
        }

        // Create next directory (sub) name
        File shard2Directory = new File(firstDirectory, shard2);
        if (!shard2Directory.exists()) {
            shard2Directory.mkdir();
        }

        // Get file with JSON name (GZIPPED JSON FILE NAME SUFFIX)
        return new File(shard2Directory, String.valueOf(id) + ".json.gz");
    }

    private File createJsonParentFolder() {
        return new File(context.getExternalFilesDir(null), getJsonDirectoryName());
    }

    /**
     * Checks if external storage is available for read and write
     */
    private boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if external storage is available to at least read
     */
    private boolean isExternalStorageReadable() {
        // True for a writable mount or a read-only mount.
        return isExternalStorageWritable() || Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }

}
