/*
 * Serves spot nodes by key, downloading and unpacking a spot from the server the first time and
 * reading it from local storage afterwards. fetchSpot asks DownloadedOptimisedNodeService for a
 * completion record. On a miss it has the broker download into a directory, extracts the zip
 * there, splits the single all_nodes.json into one file per node, and only then records the spot
 * as completed. Every read goes through fetchJson, which loads nodes/<index>.json, parses it and
 * fills its hand list from the encoded hand string. A missing node file raises
 * CorruptedSpotException, which fetchSpot answers by dropping the record and downloading again.
 */
package com.calnenia.pokerrangesplus.spots;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.FileDownloadListener;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNode;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.CloseableUtility;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;

public class PokerRangeService {

    /**
     * Relative server path; fetchSpot appends the k and accountId query parameters.
     */
    private static final String OPTIMISED_FETCH_PATH = "hrcspot/optimised/fetch";

    private PokerRangeServerBroker broker;
    private final DownloadedOptimisedNodeService downloadedOptimisedNodeService;

    private final UsersAccountService usersAccountService;

    private Context context;


    public PokerRangeService(Context context) {
        this.context = context;
        this.broker = new PokerRangeServerBroker(context);
        this.downloadedOptimisedNodeService = new DownloadedOptimisedNodeService(context);
        this.usersAccountService = new UsersAccountService(context);
    }

    /**
     * Always returns node 0, the root of the spot. It returns null when the download produced no
     * file, when the server has no content, or when a freshly downloaded spot is already missing
     * its root node file. Unzip, split and parse failures are thrown as RuntimeException rather
     * than turned into null.
     */
    public OptimisedNode fetchSpot(String key, PokerRangeServiceActualDownloadStartedListener startedListener, FileDownloadListener fileDownloadListener) {
        long start = System.currentTimeMillis();
        try {
            String userAccountId = usersAccountService.getUserAccountId();
            PokerRangesPlusLogger.i("Fetching optimised spot by key [" + key + "] and accountId [" + userAccountId + "]");
            // A record exists only after markCompleted, so a download interrupted before that
            // point is not found here and starts over.
            DownloadedOptimisedNode downloadedOptimisedNode = downloadedOptimisedNodeService.getDownloadedOptimisedNode(key);
            boolean spotExists = downloadedOptimisedNode != null;
            if (spotExists) {
                PokerRangesPlusLogger.i("[" + downloadedOptimisedNode.getAbsolutePath() + "] already exists and was downloaded from node [" + downloadedOptimisedNode.getNode() + "] at" +
                        " [" + downloadedOptimisedNode.getCreatedOn() + "] download is complete. No need to hit server.");
            } else {
                PokerRangesPlusLogger.i("Spot with key [" + key + "] has never been successfully downloaded before." +
                        " Required to hit server for json zip file.");
                // Fired only on the server path, so callers learn that a real download (not a
                // local read) is in progress.
                startedListener.onEvent();
                // The returned File is treated as the spot's directory; explodeTheZip and
                // separateNodeFile both look for their files inside it.
                File file = broker.fetchFileContent(key, OPTIMISED_FETCH_PATH + "?k=" + key + "&accountId=" + userAccountId, fileDownloadListener);
                if (file.exists()) {
                    // Extraction must come before the split, because the zip holds
                    // nodes/all_nodes.json. The spot is marked completed only after both succeed.
                    explodeTheZip(file);
                    separateNodeFile(file, fileDownloadListener);
                    downloadedOptimisedNode = downloadedOptimisedNodeService.markCompleted(key, file);
                } else {
                    return null;
                }
            }
            try {
                return fetchJson(downloadedOptimisedNode.getFile(), 0);
            } catch (CorruptedSpotException e) {
                // The stale record is removed first, so the recursive call downloads the spot
                // again instead of reading the same missing file. A spot broken straight after
                // its download is not downloaded again.
                PokerRangesPlusLogger.w("Spot [" + key + "] was recorded as downloaded but directory on filesystem does not exist or is corrupted. Refreshing the spot download.");
                downloadedOptimisedNodeService.deleteDownloadedOptimisedNode(key);
                return spotExists ? fetchSpot(key, startedListener, fileDownloadListener) : null;
            }
        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.e("Failed to get spot by key [" + key + "]", e);
        } finally {
            PokerRangesPlusLogger.i("Fetched spot in total of [" + (System.currentTimeMillis() - start) + "]ms");
        }
        return null;
    }

    /**
     * Reads another node of a spot that fetchSpot has already recorded. Unlike fetchSpot, a
     * missing node file is not re-downloaded here but surfaces as a RuntimeException wrapping
     * CorruptedSpotException.
     */
    public OptimisedNode fetchSpotAndNode(String key, Integer nodeIndex) {
        try {
            DownloadedOptimisedNode downloadedOptimisedNode = downloadedOptimisedNodeService.getDownloadedOptimisedNode(key);
            return fetchJson(downloadedOptimisedNode.getFile(), nodeIndex);
        } catch (CorruptedSpotException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Node files are named by index, so index 0 reads dir/nodes/0.json. I/O errors while reading
     * become RuntimeException, while a missing file raises the checked CorruptedSpotException so
     * that fetchSpot can recover.
     */
    private OptimisedNode fetchJson(File dir, int nodeIndex) throws CorruptedSpotException {
        try {
            File nodesDir = new File(dir, "nodes");
            File nodeFile = new File(nodesDir, nodeIndex + ".json");
            if (!nodeFile.exists()) {
                PokerRangesPlusLogger.w("Failed to find file [" + nodeFile.getAbsolutePath() + "]. This spot has not been exploded correctly.");
                throw new CorruptedSpotException(nodeFile.getAbsolutePath());
            }
            String json = FileUtils.readFileToString(nodeFile, "UTF-8");
            OptimisedNode optimisedNode = JsonHandler.fromJson(json, OptimisedNode.class);
            PokerRangesPlusLogger.i("Found optimised node [" + optimisedNode.getNode() + "] with actions count [" + optimisedNode.getActions().size() + "]");

            // Hands are not stored directly in the node JSON, so the hand list is only complete
            // after this step.
            deObfuscateHands(optimisedNode);
            return optimisedNode;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void deObfuscateHands(OptimisedNode optimisedNode) {
        String obfuscatedHands = optimisedNode.getObfuscatedHands();

        List<OptimisedAction> actions = optimisedNode.getActions();

        // HandDecryptor is given both the encoded string and the node's actions, and its result is
        // appended to the list returned by getHands.
        List<OptimisedNashHand> optimisedNashHands = new HandDecryptor().decrypt(obfuscatedHands, actions);

        optimisedNode.getHands().addAll(optimisedNashHands);
        PokerRangesPlusLogger.i("Decoded [" + optimisedNode.getHands().size() + "] hands.");
    }

    /**
     * Each line of all_nodes.json holds a node key followed directly by that node's JSON object.
     * For example, "12{...}" is written as nodes/12.json containing "{...}".
     */
    private void separateNodeFile(File dir, FileDownloadListener fileDownloadListener) {
        File nodesDir = new File(dir, "nodes");
        File largeNodeFile = new File(nodesDir, "all_nodes.json");
        PokerRangesPlusLogger.i("Separating out the large node file at [" + largeNodeFile.getAbsolutePath() + "] into individual node files");
        try {
            int count = 0;
            LineIterator lineIterator = FileUtils.lineIterator(largeNodeFile, "UTF-8");
            try {
                while (lineIterator.hasNext()) {
                    // count counts written files, so progress is reported at 0, 100, 200 and so
                    // on.
                    if (count % 100 == 0) {
                        fileDownloadListener.onSpotProcessedNode(count);
                    }
                    String line = lineIterator.nextLine();
                    // Splits at the first "{", so the key part must not contain one. Braces inside
                    // the JSON stay with the JSON.
                    int splitIndex = line.indexOf("{");

                    String nodeKey = line.substring(0, splitIndex);
                    String json = line.substring(splitIndex, line.length());

                    File outputFile = new File(nodesDir, nodeKey + ".json");
                    // Keys that resolve outside the nodes directory are skipped and not counted,
                    // for example "../other", which would point one level up.
                    if (!isInsideDirectory(nodesDir, outputFile)) {
                        PokerRangesPlusLogger.w("Skipping node with key [" + nodeKey + "] as it does not resolve to a file inside [" + nodesDir.getAbsolutePath() + "]");
                        continue;
                    }
                    FileUtils.writeStringToFile(outputFile, json, "UTF-8");
                    count++;
                }
                PokerRangesPlusLogger.i("Successfully extracted large node file into [" + count + "] individual node files.");
            } finally {
                CloseableUtility.close(lineIterator);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }


        PokerRangesPlusLogger.i("Deleting [" + largeNodeFile.getAbsolutePath() + "] as it has already been fully extracted and we want to save space.");
        // Reached only when every line was processed; an IOException aborts before this, leaving
        // the large file in place.
        largeNodeFile.delete();
    }

    /**
     * Canonical paths resolve "." and ".." segments and links before comparing. The separator is
     * appended so that a sibling such as "nodes2" does not pass as being inside "nodes".
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Expects optimised_json.zip directly inside dir and extracts into dir itself, so the
     * archive's own paths (such as nodes/all_nodes.json) land beside it. A ZipException is
     * rethrown unchecked before the zip is deleted.
     */
    private void explodeTheZip(File dir) {
        try {
            File zipFile = new File(dir, "optimised_json.zip");
            PokerRangesPlusLogger.i("Exploding zip file [" + zipFile.getAbsolutePath() + "] to directory [" + dir.getAbsolutePath() + "]");
            new ZipFile(zipFile).extractAll(dir.getAbsolutePath());

            // delete the zip after extracting
            zipFile.delete();
            PokerRangesPlusLogger.i("Deleted original zip file [" + zipFile.getAbsolutePath() + "]");
        } catch (ZipException e) {
            throw new RuntimeException(e);
        }
    }
}
