/*
 * Source of a session's hands. createQuery sends the name and adds drill or filter parameters for
 * two of the values.
 */
package com.calnenia.pokerrangesplus.trainer.cache;

/**
 * Where a training session gets its hands from. The name is stored in the game cache and in
 * played_sessions.session_start_type, and RANDOMS, DRILLS and FILTERS are sent to the server.
 */
public enum GameServerCallType {
    DRILLS,
    FILTERS,
    RANDOMS,
    REPLAY,
    SHARE_HAND
}
