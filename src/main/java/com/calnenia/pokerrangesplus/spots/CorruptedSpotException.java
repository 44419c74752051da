/*
 * A checked exception whose message names the path of the missing node file.
 */
package com.calnenia.pokerrangesplus.spots;

/**
 * A spot recorded as downloaded lacks a node file it should have; the path names the file.
 */
public class CorruptedSpotException extends Exception {

    public CorruptedSpotException(String path) {
        super("Missing node file [" + path + "]");
    }
}
