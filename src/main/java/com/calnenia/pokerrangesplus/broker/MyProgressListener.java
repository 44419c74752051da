/*
 * Adapts the byte-level ProgressListener to a FileDownloadListener. Each update before the end
 * forwards the running byte total, and logs a whole-number percentage when the length is known.
 * The final done update only logs; the listener's completion callback is called by the downloader
 * instead.
 */
package com.calnenia.pokerrangesplus.broker;

import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;

class MyProgressListener implements ProgressListener {
    boolean firstUpdate = true;
    private FileDownloadListener downloadListener;

    public MyProgressListener(FileDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void update(long bytesRead, long contentLength, boolean done) {
        if (done) {
            PokerRangesPlusLogger.i("completed");
        } else {
            if (firstUpdate) {
                firstUpdate = false;
            }
            downloadListener.onSpotDownloadUpdate(bytesRead);

            // A content length of -1 means the length is unknown, so no percentage can be
            // computed.
            if (contentLength != -1) {

                // Multiplying before dividing keeps integer precision: 512 bytes of 2048 gives
                // 51200 / 2048 = 25.
                long progress = (bytesRead * 100) / contentLength;
                PokerRangesPlusLogger.i(progress + "% done");
            }
        }
    }
}
