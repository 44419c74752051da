/*
 * Describes one drill as a set of filters together with its key, name, description and priority.
 * The filters are game type, sub-types, rakes, preflop actions, hero and villain seats, tournament
 * events and stages, stack and table sizes, and explicit spot keys. Every list getter replaces a
 * null field with a new empty ArrayList and stores it, so callers never receive null. The returned
 * list is the stored field itself, so changes made through it change the configuration. Setters
 * store whatever list they are given, including null, and the next get turns a null back into an
 * empty list.
 */
package com.calnenia.pokerrangesplus.drills;

import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataRake;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcSpinsMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;

import java.util.ArrayList;
import java.util.List;

public class DrillConfiguration {

    private String key;
    private String name;

    private String description;

    /**
     * Plain int, so it reads 0 unless set.
     */
    private int priorityOrder;

    /**
     * Left null unless set; unlike the lists, no getter substitutes a default for it.
     */
    private GameType gameType;
    private List<HrcMttMetadataType> mttSubTypes;
    private List<HrcCashMetadataType> cashSubTypes;
    private List<HrcCashMetadataRake> cashRakes;
    private List<HrcSpinsMetadataType> spinSubTypes;
    private List<PreflopActionType> preflopActions;
    private List<SeatPosition> heroSeats;
    private List<SeatPosition> villainSeats;

    private List<HrcTournamentWsopEvent> tournamentWsopEvents;
    private List<HrcTournamentWsopStage> tournamentWsopStages;

    /**
     * These start as empty lists, while the other list fields are created lazily in their getters.
     * Their getters still guard against a null stored later through the setters.
     */
    private List<Integer> stacksizes = new ArrayList<>();
    private List<Integer> tablesizes = new ArrayList<>();

    private List<String> spotKeys = new ArrayList<>();

    /**
     * The first call on a null field creates and keeps the list, so later calls return that same
     * instance until a setter replaces it.
     */
    public List<HrcCashMetadataRake> getCashRakes() {
        if (cashRakes == null) {
            cashRakes = new ArrayList<>();
        }
        return cashRakes;
    }

    public List<HrcCashMetadataType> getCashSubTypes() {
        if (cashSubTypes == null) {
            cashSubTypes = new ArrayList<>();
        }
        return cashSubTypes;
    }

    public String getDescription() {
        return description;
    }

    public GameType getGameType() {
        return gameType;
    }

    public List<SeatPosition> getHeroSeats() {
        if (heroSeats == null) {
            heroSeats = new ArrayList<>();
        }
        return heroSeats;
    }

    public String getKey() {
        return key;
    }

    public List<HrcMttMetadataType> getMttSubTypes() {
        if (mttSubTypes == null) {
            mttSubTypes = new ArrayList<>();
        }
        return mttSubTypes;
    }

    public String getName() {
        return name;
    }

    public List<PreflopActionType> getPreflopActions() {
        if (preflopActions == null) {
            preflopActions = new ArrayList<>();
        }
        return preflopActions;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }

    public List<HrcSpinsMetadataType> getSpinSubTypes() {
        if (spinSubTypes == null) {
            spinSubTypes = new ArrayList<>();
        }
        return spinSubTypes;
    }

    /**
     * spotKeys has an initializer but can still become null through setSpotKeys, hence the same
     * guard.
     */
    public List<String> getSpotKeys() {
        if (spotKeys == null) {
            spotKeys = new ArrayList<>();
        }
        return spotKeys;
    }

    public List<Integer> getStacksizes() {
        if (stacksizes == null) {
            stacksizes = new ArrayList<>();
        }
        return stacksizes;
    }

    public List<Integer> getTablesizes() {
        if (tablesizes == null) {
            tablesizes = new ArrayList<>();
        }
        return tablesizes;
    }

    public List<HrcTournamentWsopEvent> getTournamentWsopEvents() {
        if (tournamentWsopEvents == null) {
            tournamentWsopEvents = new ArrayList<>();
        }
        return tournamentWsopEvents;
    }

    public List<HrcTournamentWsopStage> getTournamentWsopStages() {
        if (tournamentWsopStages == null) {
            tournamentWsopStages = new ArrayList<>();
        }
        return tournamentWsopStages;
    }

    public List<SeatPosition> getVillainSeats() {
        if (villainSeats == null) {
            villainSeats = new ArrayList<>();
        }
        return villainSeats;
    }

    /**
     * Accepts null; getCashRakes then creates a fresh empty list on its next call.
     */
    public void setCashRakes(List<HrcCashMetadataRake> cashRakes) {
        this.cashRakes = cashRakes;
    }

    public void setCashSubTypes(List<HrcCashMetadataType> cashSubTypes) {
        this.cashSubTypes = cashSubTypes;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public void setHeroSeats(List<SeatPosition> heroSeats) {
        this.heroSeats = heroSeats;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMttSubTypes(List<HrcMttMetadataType> mttSubTypes) {
        this.mttSubTypes = mttSubTypes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreflopActions(List<PreflopActionType> preflopActions) {
        this.preflopActions = preflopActions;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public void setSpinSubTypes(List<HrcSpinsMetadataType> spinSubTypes) {
        this.spinSubTypes = spinSubTypes;
    }

    /**
     * The list passed in is stored as is, so later changes made by the caller to that list show
     * through getSpotKeys.
     */
    public void setSpotKeys(List<String> spotKeys) {
        this.spotKeys = spotKeys;
    }

    public void setStacksizes(List<Integer> stacksizes) {
        this.stacksizes = stacksizes;
    }

    public void setTablesizes(List<Integer> tablesizes) {
        this.tablesizes = tablesizes;
    }

    public void setTournamentWsopEvents(List<HrcTournamentWsopEvent> tournamentWsopEvents) {
        this.tournamentWsopEvents = tournamentWsopEvents;
    }

    public void setTournamentWsopStages(List<HrcTournamentWsopStage> tournamentWsopStages) {
        this.tournamentWsopStages = tournamentWsopStages;
    }

    public void setVillainSeats(List<SeatPosition> villainSeats) {
        this.villainSeats = villainSeats;
    }

    /**
     * Reads the raw fields rather than the getters, so a list never fetched through its getter
     * prints as null. spotKeys, tournamentWsopEvents and tournamentWsopStages are not included.
     */
    @Override
    public String toString() {
        return "{" +
                "key='" + key + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                ", priorityOrder=" + priorityOrder +
                ", gameType=" + gameType +
                ", mttSubTypes=" + mttSubTypes +
                ", cashSubTypes=" + cashSubTypes +
                ", cashRakes=" + cashRakes +
                ", spinSubTypes=" + spinSubTypes +
                ", preflopActions=" + preflopActions +
                ", heroSeats=" + heroSeats +
                ", villainSeats=" + villainSeats +
                ", stacksizes=" + stacksizes +
                ", tablesizes=" + tablesizes +
                '}';
    }
}
