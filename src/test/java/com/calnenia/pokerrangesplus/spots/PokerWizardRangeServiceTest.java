/*
 * Downloads a spot from StandInServer through PokerWizardRangeService and checks what ends up on
 * disk. The zip and the single all_nodes.json are removed, and each node is written to its own
 * file under a sharded folder. The listener records the started, downloaded and node events in
 * order, and counting "started" tells whether a fetch downloaded again. The tests also cover
 * downloading again when node files are missing or when metadata.json holds an older
 * versionNumber.
 */
package com.calnenia.pokerrangesplus.spots;

import com.calnenia.pokerrangesplus.broker.FileDownloadListener;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.spots.downloaded.DownloadedOptimisedNodeService;
import com.calnenia.pokerrangesplus.spots.wizard.SpotWizardNode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PokerWizardRangeServiceTest {

    private static final String SPOT = "wsop-main-ft-6max-20bb";

    /**
     * Collects the listener callbacks in the order they arrive. JUnit makes a new instance for
     * each test, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private PokerWizardRangeService service;

    @Before
    public void setUp() throws Exception {
        StandInServer.startShared();
        service = new PokerWizardRangeService(RuntimeEnvironment.getApplication());
    }

    /**
     * Fetches SPOT while recording the start, completion and node-processing callbacks; byte
     * progress is ignored.
     */
    private SpotWizardNode fetch() {
        return service.fetchSpot(SPOT, () -> events.add("started"), new FileDownloadListener() {
            @Override
            public void onSpotDownloadUpdate(long totalBytesRead) {
            }

            @Override
            public void onSpotDownloadCompleted() {
                events.add("downloaded");
            }

            @Override
            public void onSpotProcessedNode(int nodesProcessed) {
                events.add("nodes " + nodesProcessed);
            }
        });
    }

    /**
     * Looked up on each call because a new download places the spot in a different folder.
     */
    private File spotDirectory() {
        return new DownloadedOptimisedNodeService(RuntimeEnvironment.getApplication()).getDownloadedOptimisedNode(SPOT).getFile();
    }

    @Test
    public void splitsTheNodeFileIntoShardedNodeFilesAndReadsTheTreeFromThem() throws Exception {
        SpotWizardNode root = fetch();

        // One fetch gives exactly one start, one completed download and one node-processing report
        // of 0, in that order.
        assertEquals(List.of("started", "downloaded", "nodes 0"), events);
        File nodes = new File(spotDirectory(), "nodes");
        assertFalse(new File(spotDirectory(), "optimised_json.zip").exists());
        assertFalse(new File(nodes, "all_nodes.json").exists());
        NodeFileJsonSharder sharder = new NodeFileJsonSharder();
        // The shard depends only on the key's value, so an int key and its string form land in the
        // same folder.
        assertEquals(sharder.shard(1234), sharder.shard("1234"));
        // Node 1 is stored as nodes/<shard of 1>/1.json, and its file begins with its own node
        // number.
        File nodeOne = new File(new File(nodes, String.valueOf(sharder.shard(1))), "1.json");
        assertTrue(FileUtils.readFileToString(nodeOne, "UTF-8").startsWith("{\"node\":1,"));
        assertEquals(4, root.getFutureNodes().size());
        // The first hand's first evaluation points at one of the root node's own actions, not at a
        // separate copy.
        assertTrue(root.getOptimisedNode().getActions().contains(root.getOptimisedNode().getHands().get(0).getEvaluations().get(0).getAction()));

        // Node 1 has one step behind it: the root's action with id 0.
        SpotWizardNode hj = service.fetchSpotAndNode(SPOT, "1");
        assertEquals(1, hj.getPastNodes().size());
        assertEquals(0, (int) hj.getPastNodes().get(0).getOptimisedAction().getActionId());
    }

    @Test
    public void aSpotWithAMissingNodeFileIsDownloadedAgain() throws Exception {
        fetch();
        File first = spotDirectory();
        // Removing the nodes folder leaves a spot that can no longer be read.
        FileUtils.deleteDirectory(new File(first, "nodes"));

        SpotWizardNode root = fetch();

        // The second fetch downloaded again and returned the root node 0. It did so in a new
        // folder, and the old folder was deleted.
        assertEquals(2, events.stream().filter("started"::equals).count());
        assertEquals(0, (int) root.getOptimisedNode().getNode());
        assertNotEquals(first, spotDirectory());
        assertFalse(first.exists());
    }

    @Test
    public void aSpotOfAnOlderFormatVersionIsDownloadedAgainButACurrentOneIsNot() throws Exception {
        fetch();
        // A second fetch of a current spot reuses what is on disk.
        fetch();
        assertEquals(1, events.stream().filter("started"::equals).count());

        File metadata = new File(spotDirectory(), "metadata.json");
        // Rewrites the stored versionNumber from 2 to 1 to make the spot look like an older
        // format.
        FileUtils.writeStringToFile(metadata, FileUtils.readFileToString(metadata, "UTF-8").replace("\"versionNumber\":2", "\"versionNumber\":1"), "UTF-8");
        fetch();

        assertEquals(2, events.stream().filter("started"::equals).count());
        // The fresh download writes version 2 again.
        assertTrue(FileUtils.readFileToString(new File(spotDirectory(), "metadata.json"), "UTF-8").contains("\"versionNumber\":2"));
    }
}
