/*
 * An immutable record of one downloaded spot as read from or written to
 * downloaded_optimised_nodes.
 */
package com.calnenia.pokerrangesplus.spots.downloaded;

import java.io.File;
import java.util.Date;

/**
 * A spot whose zip has been downloaded, unpacked and split: the spot key (the tree it holds) and
 * the directory with metadata.json and nodes/.
 */
public class DownloadedOptimisedNode {

    private final String node;
    private final File file;
    /**
     * When the download was recorded; the table stores it as epoch milliseconds.
     */
    private final Date createdOn;

    public DownloadedOptimisedNode(String node, File file, Date createdOn) {
        this.node = node;
        this.file = file;
        this.createdOn = createdOn;
    }

    /**
     * The spot key.
     */
    public String getNode() {
        return node;
    }

    public File getFile() {
        return file;
    }

    /**
     * Delegates to the File; this is the text stored in file_path.
     */
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }

    public Date getCreatedOn() {
        return createdOn;
    }
}
