package com.calnenia.pokerrangesplus.trainer.performance;

import com.calnenia.pokerrangesplus.drills.PreflopActionType;
import com.calnenia.pokerrangesplus.player.NashHand;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;

/**
 * A scored hand's game, as stored in played_games (and its preflop action in
 * played_games_preflop_action): what was played, where it came from and which score it earned.
 */
public class GtoPlayedGame {

    private long id;
    private long gtoScoreId;
    private String spotKey;
    private NashHand hand;
    private GameType gameType;
    private int averageStacksize;
    private SeatPosition heroSeat;
    private int tablesize;
    private GameServerCallType callType;
    private String callTypeId;
    private PreflopActionType preflopActionType;

    public GtoPlayedGame(long id, long gtoScoreId, String spotKey, NashHand hand, GameType gameType, int averageStacksize, SeatPosition heroSeat, int tablesize, GameServerCallType callType, String callTypeId, PreflopActionType preflopActionType) {
        this.id = id;
        this.gtoScoreId = gtoScoreId;
        this.spotKey = spotKey;
        this.hand = hand;
        this.gameType = gameType;
        this.averageStacksize = averageStacksize;
        this.heroSeat = heroSeat;
        this.tablesize = tablesize;
        this.callType = callType;
        this.callTypeId = callTypeId;
        this.preflopActionType = preflopActionType;
    }

    public long getId() {
        return id;
    }

    public long getGtoScoreId() {
        return gtoScoreId;
    }

    public String getSpotKey() {
        return spotKey;
    }

    public NashHand getHand() {
        return hand;
    }

    public GameType getGameType() {
        return gameType;
    }

    public int getAverageStacksize() {
        return averageStacksize;
    }

    public SeatPosition getHeroSeat() {
        return heroSeat;
    }

    public int getTablesize() {
        return tablesize;
    }

    public GameServerCallType getCallType() {
        return callType;
    }

    /**
     * The drill key or the filter's URL parameters the hand was dealt for; "" for other sources.
     */
    public String getCallTypeId() {
        return callTypeId;
    }

    /**
     * Null when the game carried none or the row was read without the preflop action table.
     */
    public PreflopActionType getPreflopActionType() {
        return preflopActionType;
    }
}
