/*
 * Receives the running count of bytes read, the total length as the body reports it, and whether
 * the end of the stream was reached.
 */
package com.calnenia.pokerrangesplus.broker;

public interface ProgressListener {
    void update(long bytes, long contentLength, boolean done);
}
