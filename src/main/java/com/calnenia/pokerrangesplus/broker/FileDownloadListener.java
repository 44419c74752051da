/*
 * Callbacks a caller supplies to follow a spot download: running byte totals, completion, and
 * counts of processed nodes.
 */
package com.calnenia.pokerrangesplus.broker;

public interface FileDownloadListener {
    public void onSpotDownloadUpdate(long totalBytesRead);
    public void onSpotDownloadCompleted();
    public void onSpotProcessedNode(int nodesProcessed);
}
