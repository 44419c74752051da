/*
 * Maps a node name or number to one of SHARDS directory indexes, from 0 to 99.
 */
package com.calnenia.pokerrangesplus.spots;

/**
 * Spreads a spot's node files over sub-directories of nodes/ so none holds too many files. A
 * numeric node name goes to the same shard as the number, e.g. "1234" and 1234 both give 34.
 */
public class NodeFileJsonSharder {

    static final int SHARDS = 100;

    public int shard(String nodeName) {
        try {
            // Whitespace is trimmed, so " 1234 " also lands in shard 34.
            return shard(Integer.parseInt(nodeName.trim()));
        } catch (NumberFormatException e) {
            // Non-numeric names use String.hashCode, which the Java spec fixes, so a given name
            // always maps to the same shard.
            return Math.floorMod(nodeName.hashCode(), SHARDS);
        }
    }

    public int shard(int node) {
        // floorMod keeps negative input in range: -1 gives 99, where % would give -1.
        return Math.floorMod(node, SHARDS);
    }
}
