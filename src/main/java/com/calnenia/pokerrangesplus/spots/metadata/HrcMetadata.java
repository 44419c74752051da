/*
 * Describes one spot as a data holder that JSON fills through its field names. Most getters return
 * fields as they are, while the two map getters create and store empty maps when a field is null,
 * so callers can iterate and add to them. getLabel combines the tournament part with tablesize and
 * averageStacksize into a title, and otherwise falls back to name.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.GameType;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * What a spot is: read from server JSON (spot lists, coach groups, games) and from the
 * metadata.json inside a spot zip. Field names are the JSON names. Only the part matching the
 * game type (mtt, cash, spins or tournamentWsop) is normally present; the others stay null.
 */
public class HrcMetadata {

    private String key;
    private String name;
    private String description;
    private GameType gameType;
    /**
     * Zero when the JSON leaves it out, since int fields default to 0; getLabel would then print
     * "0-max".
     */
    private int tablesize;
    /**
     * Read here only by its getter and getLabel, which prints it with a "BB" suffix.
     */
    private int averageStacksize;
    /**
     * Version of the spot's file format; PokerWizardRangeService re-downloads older spots.
     */
    private int versionNumber;

    private Map<SeatPosition, BigDecimal> startingStacksizes;
    private Map<SeatPosition, StacksizeClassification> stacksizeClassifications;

    private HrcAdditionalGeneralMetadata generalMetadata;

    /**
     * Nothing here ties these parts to gameType; a caller reads the one that matches gameType and
     * must allow null.
     */
    private HrcSubTypeMetadata<HrcMttMetadataType> mtt;
    private HrcSubTypeMetadata<HrcCashMetadataType> cash;
    private HrcSubTypeMetadata<HrcSpinsMetadataType> spins;
    private HrcTournamentWsopMetadata tournamentWsop;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public GameType getGameType() {
        return gameType;
    }

    /**
     * The game type's label, or "" when the game type is missing.
     */
    public String getGameTypeLabel() {
        return gameType == null ? "" : gameType.getLabel();
    }

    /**
     * The spot's short title: for a WSOP spot the event, stage, table size and average stack
     * (e.g. "Main Event Day 1 9-max 100BB"), otherwise the name.
     */
    public String getLabel() {
        // All three parts must be present; a tournament spot missing its event or stage falls back
        // to name.
        if (tournamentWsop != null && tournamentWsop.getEvent() != null && tournamentWsop.getStage() != null) {
            // E.g. event MAIN, stage FINAL_TABLE, tablesize 9 and averageStacksize 40 give "Main
            // Event Final Table 9-max 40BB".
            return tournamentWsop.getEvent().getLabel() + " " + tournamentWsop.getStage().getLabel() + " " + tablesize + "-max " + averageStacksize + "BB";
        }
        // May be null when the JSON has no name.
        return name;
    }

    public int getTablesize() {
        return tablesize;
    }

    public int getAverageStacksize() {
        return averageStacksize;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    /**
     * Never null: a seat missing from the JSON simply has no entry.
     */
    public Map<SeatPosition, BigDecimal> getStartingStacksizes() {
        // Created once and stored, so later callers see entries added through the returned map.
        if (startingStacksizes == null) {
            startingStacksizes = new HashMap<>();
        }
        return startingStacksizes;
    }

    /**
     * Never null, as the WSOP filter iterates it for every spot.
     */
    public Map<SeatPosition, StacksizeClassification> getStacksizeClassifications() {
        if (stacksizeClassifications == null) {
            stacksizeClassifications = new HashMap<>();
        }
        return stacksizeClassifications;
    }

    /**
     * May be null: bounties and payouts exist only for some spots.
     */
    public HrcAdditionalGeneralMetadata getGeneralMetadata() {
        return generalMetadata;
    }

    public HrcSubTypeMetadata<HrcMttMetadataType> getMtt() {
        return mtt;
    }

    public HrcSubTypeMetadata<HrcCashMetadataType> getCash() {
        return cash;
    }

    public HrcSubTypeMetadata<HrcSpinsMetadataType> getSpins() {
        return spins;
    }

    public HrcTournamentWsopMetadata getTournamentWsop() {
        return tournamentWsop;
    }
}
