package com.calnenia.pokerrangesplus.spots;

import android.content.Context;

import com.calnenia.pokerrangesplus.broker.FileDownloadListener;
import com.calnenia.pokerrangesplus.broker.NoServerContentException;
import com.calnenia.pokerrangesplus.broker.PokerRangeServerBroker;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNode;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedAction;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNashHand;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedNode;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedSequence;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardFutureNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardNode;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardPastNode;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.CloseableUtility;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;

/**
 * Service for fetching and holding Wizard Nodes. The main service useful for the client to call is fetchSpot()
 */
public class PokerWizardRangeService {

    /**
     * Downloaded spots whose metadata.json reports a version below this are deleted and fetched
     * again by fetchSpot.
     */
    public static final int EXPECTED_METADATA_VERSION = 2;

    private static final String OPTIMISED_FETCH_PATH = "hrcspot/optimised/fetch";

    private Context context;
    private PokerRangeServerBroker broker;
    private final DownloadedOptimisedNodeService downloadedOptimisedNodeService;
    private final UsersAccountService usersAccountService;

    public PokerWizardRangeService(Context context) {
        this.context = context;
        broker = new PokerRangeServerBroker(context);
        downloadedOptimisedNodeService = new DownloadedOptimisedNodeService(context);
        usersAccountService = new UsersAccountService(context);
    }

    /**
     * Fetches the spot.
     * If the spot is already downloaded with the expected metadata version, then will skip the server hit.
     * If spot not already downloaded, then will hit server to fetch the zipped file, explode it and separate the node file.
     * The download progress will be streamed back to the client, and thus the onEvents of the download listener will be executed.
     * If already downloaded, though, then onEvents will not be executed.
     */
    public SpotWizardNode fetchSpot(String spotKey, PokerRangeServiceActualDownloadStartedListener onActualDownloadStartedListener, FileDownloadListener fileDownloadListener) {
        // Elapsed time is logged in the finally block, so it is reported for every exit path,
        // including null returns and the recursive re-fetch.
        long start = System.currentTimeMillis();
        try {
            String userAccountId = usersAccountService.getUserAccountId();

            PokerRangesPlusLogger.i("Fetching optimised spot by key [" + spotKey + "] and accountId [" + userAccountId + "]");

            // Check if we have already downloaded the file
            DownloadedOptimisedNode downloadedOptimisedNode = downloadedOptimisedNodeService.getDownloadedOptimisedNode(spotKey);
            boolean alreadyDownloadedAndNotExpiredByOlderVersion = downloadedOptimisedNode != null;
            if (alreadyDownloadedAndNotExpiredByOlderVersion) {
                try {
                    HrcMetadata hrcMetadata = loadMetadata(spotKey);
                    // A missing metadata file is treated the same as an old version: the record is
                    // deleted and the spot is downloaded again.
                    alreadyDownloadedAndNotExpiredByOlderVersion = hrcMetadata.getVersionNumber() >= EXPECTED_METADATA_VERSION;
                } catch (MetadataJsonNotFoundException e) {
                    PokerRangesPlusLogger.w("Failed to find exploded zip. Need to re-download.", e);
                    alreadyDownloadedAndNotExpiredByOlderVersion = false;
                }

                if (!alreadyDownloadedAndNotExpiredByOlderVersion) {
                    PokerRangesPlusLogger.w("Version of downloaded spot [" + spotKey + "] is lower than required version of [" + EXPECTED_METADATA_VERSION + "]. Expiring this spot with key [" + spotKey + "].");
                    // The record is removed before the download so that a failed download does not
                    // leave a stale entry that looks complete.
                    downloadedOptimisedNodeService.deleteDownloadedOptimisedNode(spotKey);
                }
            }

            if (alreadyDownloadedAndNotExpiredByOlderVersion) {
                PokerRangesPlusLogger.i("[" + downloadedOptimisedNode.getAbsolutePath() + "] already exists and was downloaded from node [" + downloadedOptimisedNode.getNode() + "] at [" + downloadedOptimisedNode.getCreatedOn() + "] download is complete. No need to hit server.");
            } else {
                PokerRangesPlusLogger.i("Spot with key [" + spotKey + "] has never been successfully downloaded before. Required to hit server for json zip file.");
                // This fires only when the server is actually hit. Cached spots never trigger it
                // or any of the download listener events.
                onActualDownloadStartedListener.onEvent();
                String pokerWizardOptimisedFetchJsonGetRequest = OPTIMISED_FETCH_PATH
                        + "?k=" + spotKey
                        + "&accountId=" + userAccountId;
                File file = broker.fetchFileContent(spotKey, pokerWizardOptimisedFetchJsonGetRequest, fileDownloadListener);
                // A missing download directory ends the fetch with null, and no completion record
                // is written.
                if (!file.exists()) {
                    return null;
                }

                // The zip must be extracted first, because separateNodeFile reads
                // nodes/all_nodes.json from its contents.
                explodeTheZip(file);
                // The spot is marked completed only after both steps finish. An interrupted
                // extraction is therefore never recorded as downloaded.
                separateNodeFile(file, fileDownloadListener);

                // Record that we have finished downloading this spot and unzipping it
                downloadedOptimisedNode = downloadedOptimisedNodeService.markCompleted(spotKey, file);
            }
            try {
                // Node 0 is the root of the spot tree and the entry point for the whole wizard
                // view.
                OptimisedNode rootOptimisedNode = fetchJson(downloadedOptimisedNode.getFile(), 0);
                SpotWizardNode spotWizardNode = new SpotWizardNode(rootOptimisedNode);

                // Can now fetch the future and past nodes
                spotWizardNode.setFutureNodes(createFutureNodesFrom(rootOptimisedNode, downloadedOptimisedNode));
                spotWizardNode.setPastNodes(createPastNodesFrom(rootOptimisedNode, downloadedOptimisedNode));

                return spotWizardNode;
            } catch (CorruptedSpotException e) {
                // Spot exists already but the file directory they expect to see is corrupted or does not exist. Want to delete the record and simply re-download the spot
                PokerRangesPlusLogger.w("Spot [" + spotKey + "] was recorded as downloaded but directory on filesystem does not exist or is corrupted. Refreshing the spot download.");
                // Deleting the record first makes the recursive call take the download branch
                // instead of reading the same broken directory again. A spot broken straight
                // after its download is not downloaded again.
                downloadedOptimisedNodeService.deleteDownloadedOptimisedNode(spotKey);
                return alreadyDownloadedAndNotExpiredByOlderVersion ? fetchSpot(spotKey, onActualDownloadStartedListener, fileDownloadListener) : null;
            }
        } catch (NoServerContentException e) {
            PokerRangesPlusLogger.e("Failed to get spot by key [" + spotKey + "]", e);
            return null;
        } finally {
            PokerRangesPlusLogger.i("Fetched spot in total of [" + (System.currentTimeMillis() - start) + "]ms");
        }
    }

    /**
     * This is not just future node. It is the whole list of future nodes, starting from the immediate next then carrying on via the action
     * until you run out of next.
     */
    private List<SpotWizardFutureNode> createFutureNodesFrom(OptimisedNode optimisedNode, DownloadedOptimisedNode downloadedOptimisedNode) {
        List<SpotWizardFutureNode> futureNodes = new ArrayList<>();
        iterativelyCreateFutureNodesFromCurrentNode(optimisedNode, futureNodes, downloadedOptimisedNode);
        return futureNodes;
    }

    /**
     * Follows the first action of type F on each node and recurses into its target. The list is
     * filled in order from nearest to farthest, and the recursion depth equals the length of the
     * chain.
     */
    private void iterativelyCreateFutureNodesFromCurrentNode(OptimisedNode currentOptimisedNode, List<SpotWizardFutureNode> futureNodes, DownloadedOptimisedNode downloadedOptimisedNode) {
        // Find the optimised action with "F"
        OptimisedAction futureAction = null;
        for (OptimisedAction optimisedAction : currentOptimisedNode.getActions()) {
            if (optimisedAction.getType() == OptimisedActionType.F) {
                futureAction = optimisedAction;
                break;
            }
        }

        // Two cases end the chain: a node with no F action, or an F action with no target node.
        if (futureAction == null) {
            return;
        } else if (futureAction.getNode() == null) {
            return;
        } else {
            try {
                OptimisedNode futureOptimisedNode = fetchJson(downloadedOptimisedNode.getFile(), futureAction.getNode());
                futureNodes.add(new SpotWizardFutureNode(futureOptimisedNode));
                iterativelyCreateFutureNodesFromCurrentNode(futureOptimisedNode, futureNodes, downloadedOptimisedNode);
                return;
            } catch (CorruptedSpotException e) {
                // Should not happen because we have already succeeded in getting the first node of the spot. Therefore, spot should exist in file system
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Walks the node's sequence in order and stops at the first entry with a blank node. Entries
     * after that gap are never read.
     */
    private List<SpotWizardPastNode> createPastNodesFrom(OptimisedNode optimisedNode, DownloadedOptimisedNode downloadedOptimisedNode) {
        List<SpotWizardPastNode> spotWizardPastNodes = new ArrayList<>();
        for (OptimisedSequence optimisedSequence : optimisedNode.getSequence()) {
            if (!StringUtils.isBlank(optimisedSequence.getNode())) {
                try {
                    OptimisedNode pastOptimisedNode = fetchJson(downloadedOptimisedNode.getFile(), optimisedSequence.getNode());
                    OptimisedAction pastAction = null;
                    for (OptimisedAction optimisedAction : pastOptimisedNode.getActions()) {
                        if (optimisedAction.getActionId().equals(optimisedSequence.getActionId())) {
                            pastAction = optimisedAction;
                            break;
                        }
                    }
                    // pastAction stays null when no action on the past node has the sequence's
                    // action id. The past node is still added.
                    spotWizardPastNodes.add(new SpotWizardPastNode(pastOptimisedNode, pastAction));
                } catch (CorruptedSpotException e) {
                    // Should not happen because we have already succeeded in reading the first node. Therefore, we know the spot is valid at this point
                    throw new RuntimeException(e);
                }
            } else {
                break;
            }
        }
        return spotWizardPastNodes;
    }

    private HrcMetadata loadMetadata(String spotKey) throws MetadataJsonNotFoundException {
        try {
            // getFile() is the spot's extraction directory, and metadata.json sits directly inside
            // it.
            File downloadedSpotFile = downloadedOptimisedNodeService.getDownloadedOptimisedNode(spotKey).getFile();
            File metadataJsonFile = new File(downloadedSpotFile, "metadata.json");
            String metadataJsonAsString = FileUtils.readFileToString(metadataJsonFile, "UTF-8");
            return JsonHandler.fromJson(metadataJsonAsString, HrcMetadata.class);
        } catch (IOException e) {
            // Any read failure, not just a missing file, is reported as
            // MetadataJsonNotFoundException, which makes fetchSpot re-download the spot.
            throw new MetadataJsonNotFoundException(e);
        }
    }

    /**
     * Retrieves a given node in the spot and constructs a wizard node for the client to be able to use. Will assume that the requested spot and node exist on the device in fs.
     * Useful for retrieving a particular node in a spot after wizard choice.
     */
    public SpotWizardNode fetchSpotAndNode(String spotKey, String nodeName) {
        // Node names are numeric. A non-numeric name throws NumberFormatException.
        return fetchSpotAndNode(spotKey, Integer.valueOf(nodeName));
    }

    /**
     * This overload requires the spot to already be recorded as downloaded, because it never
     * contacts the server.
     */
    public SpotWizardNode fetchSpotAndNode(String spotKey, Integer nodeName) {
        try {
            // Check if we have already downloaded the file
            DownloadedOptimisedNode downloadedOptimisedNode = downloadedOptimisedNodeService.getDownloadedOptimisedNode(spotKey);
            OptimisedNode optimisedNode = fetchJson(downloadedOptimisedNode.getFile(), nodeName);

            SpotWizardNode spotWizardNode = new SpotWizardNode(optimisedNode);

            // Can now fetch the future and past nodes
            spotWizardNode.setFutureNodes(createFutureNodesFrom(optimisedNode, downloadedOptimisedNode));
            spotWizardNode.setPastNodes(createPastNodesFrom(optimisedNode, downloadedOptimisedNode));

            return spotWizardNode;
        } catch (CorruptedSpotException e) {
            // Should not happen because we have already succeeded in getting the first node of the spot. Therefore, spot should exist in file system
            throw new RuntimeException(e);
        }
    }

    private OptimisedNode fetchJson(File spotParentFileLocation, String node) throws CorruptedSpotException {
        return fetchJson(spotParentFileLocation, Integer.valueOf(node));
    }

    /**
     * Fetches the node's json from file, for the given spot, and populates the OptimisedNode object. It will look through both the base directory of the downloaded
     * spot and the shard directories to find the file.
     */
    private OptimisedNode fetchJson(File spotParentFileLocation, int node) throws CorruptedSpotException {
        try {
            File nodesDir = new File(spotParentFileLocation, "nodes");
            File jsonFilePath = new File(nodesDir, node + ".json");

            if (jsonFilePath.exists()) {
                PokerRangesPlusLogger.i("Found node file in base path [" + jsonFilePath.getAbsolutePath() + "].");
            } else {
                PokerRangesPlusLogger.d("Failed to find file in base path [" + jsonFilePath.getAbsolutePath() + "]. Checking shard directory location.");

                // Check the shard location
                int shardNumber = new NodeFileJsonSharder().shard(node);
                File shardDir = new File(nodesDir, String.valueOf(shardNumber));
                jsonFilePath = new File(shardDir, node + ".json");

                if (!jsonFilePath.exists()) {
                    PokerRangesPlusLogger.w("Failed to find file in shard path [" + jsonFilePath.getAbsolutePath() + "]. Could not find the file in shard or base directory locations. This spot has not been exploded correctly.");
                    throw new CorruptedSpotException(jsonFilePath.getAbsolutePath());
                }

                PokerRangesPlusLogger.i("Found node file in shard path [" + jsonFilePath.getAbsolutePath() + "].");
            }

            // Only a missing file becomes CorruptedSpotException. A read or parse failure after
            // the file is found is thrown as RuntimeException.
            String wizardNodeJson = FileUtils.readFileToString(jsonFilePath, "UTF-8");
            OptimisedNode optimisedNode = JsonHandler.fromJson(wizardNodeJson, OptimisedNode.class);

            PokerRangesPlusLogger.i("Found optimised node [" + optimisedNode.getNode() + "] with actions count [" + optimisedNode.getActions().size() + "]");

            deObfuscateHands(optimisedNode);

            return optimisedNode;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The decoded hands are appended to getHands(), so running this twice on the same node would
     * duplicate them.
     */
    private void deObfuscateHands(OptimisedNode optimisedNode) {
        String obfuscatedHands = optimisedNode.getObfuscatedHands();
        List<OptimisedAction> actions = optimisedNode.getActions();

        List<OptimisedNashHand> optimisedNashHands = new HandDecryptor().decrypt(obfuscatedHands, actions);
        optimisedNode.getHands().addAll(optimisedNashHands);

        PokerRangesPlusLogger.i("Decoded [" + optimisedNode.getHands().size() + "] hands.");
    }

    /**
     * Separates the single large file at file/nodes/all_nodes.json into separate files stored in their own file directly, shard by a binning algorithm on the file name.
     * Then deletes the single large file at file/nodes/all_nodes.json
     */
    private void separateNodeFile(File file, FileDownloadListener fileDownloadListener) {
        File nodesDir = new File(file, "nodes");
        File singleLargeNodesFile = new File(nodesDir, "all_nodes.json");

        NodeFileJsonSharder nodeFileJsonSharder = new NodeFileJsonSharder();
        PokerRangesPlusLogger.i("Separating out the large node file at [" + singleLargeNodesFile.getAbsolutePath() + "] into individual node files");
        try {
            LineIterator it = FileUtils.lineIterator(singleLargeNodesFile, "UTF-8");
            int totalCounter = 0;
            try {
                while (it.hasNext()) {
                    // Progress is reported before lines 0, 100, 200 and so on. For example, 250
                    // lines produce callbacks with 0, 100 and 200.
                    if (totalCounter % 100 == 0) {
                        fileDownloadListener.onSpotProcessedNode(totalCounter);
                    }
                    String nodeLine = it.nextLine();
                    int braceIndex = nodeLine.indexOf("{");
                    String nodeName = nodeLine.substring(0, braceIndex);
                    int shardNumber = nodeFileJsonSharder.shard(nodeName);

                    File shardDir = new File(nodesDir, String.valueOf(shardNumber));
                    shardDir.mkdirs();

                    File jsonFilePath = new File(shardDir, nodeName + ".json");
                    // The trailing separator added in isInsideDirectory stops a sibling such as
                    // "nodes2" from matching "nodes" as a prefix. A node name that resolves
                    // outside nodesDir aborts the whole separation.
                    if (!isInsideDirectory(nodesDir, jsonFilePath)) {
                        throw new IOException("Node file [" + jsonFilePath.getPath() + "] is outside of nodes directory [" + nodesDir.getAbsolutePath() + "]");
                    }
                    // Each node file is overwritten, so re-running the separation on the same
                    // directory replaces files rather than failing.
                    FileUtils.writeStringToFile(jsonFilePath, nodeLine.substring(braceIndex, nodeLine.length()), "UTF-8");
                    totalCounter++;
                }
                PokerRangesPlusLogger.i("Successfully extracted large node file into [" + totalCounter + "] individual node files.");
            } finally {
                CloseableUtility.close(it);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Successfully separated our single large file. Now want to delete the original file to free up space.
        PokerRangesPlusLogger.i("Deleting [" + singleLargeNodesFile.getAbsolutePath() + "] as it has already been fully extracted and we want to save space.");
        // The delete happens only after every line was written. A failure partway through throws
        // before this point, leaving the large file in place.
        singleLargeNodesFile.delete();
    }

    private static boolean isInsideDirectory(File directory, File candidate) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the prefix comparison.
        String directoryPath = directory.getCanonicalPath() + File.separator;
        return candidate.getCanonicalPath().startsWith(directoryPath);
    }

    private void explodeTheZip(File file) {
        try {
            File pickedFileLocation = new File(file, "optimised_json.zip");
            PokerRangesPlusLogger.i("Exploding zip file [" + pickedFileLocation.getAbsolutePath() + "] to directory [" + file.getAbsolutePath() + "]");
            ZipFile pickedFile = new ZipFile(pickedFileLocation);
            // The archive is extracted into the same directory that holds it, alongside
            // metadata.json and nodes/.
            pickedFile.extractAll(file.getAbsolutePath());

            pickedFileLocation.delete();
            PokerRangesPlusLogger.i("Deleted original zip file [" + pickedFileLocation.getAbsolutePath() + "]");
        } catch (ZipException e) {
            throw new RuntimeException(e);
        }
    }
}
