/*
 * Holds a saved training filter and turns it into a query string. The lazy getters create each
 * empty collection on first read and store it, so a caller can add to the returned collection and
 * the additions stay in the filter. getUrlParameters reads every collection through those getters,
 * so calling it also fills each null field with an empty collection. Its helpers drop duplicates
 * and nulls, sort, and join the values with commas, then join the parameters with ampersands in a
 * fixed field order.
 */
package com.calnenia.pokerrangesplus.spots.filter.saved;

import com.calnenia.pokerrangesplus.drills.PreflopActionType;
import com.calnenia.pokerrangesplus.player.SeatPosition;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataRake;
import com.calnenia.pokerrangesplus.spots.metadata.HrcCashMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMttMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcSpinsMetadataType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopEvent;
import com.calnenia.pokerrangesplus.spots.metadata.HrcTournamentWsopStage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A saved training filter, kept as JSON with the field names below. Every list and set getter
 * replaces null with an empty, stored collection, so callers need no null checks. An empty
 * collection means no restriction.
 */
public class TrainingFilterCriteria {

    /**
     * Not used by getUrlParameters, so filters that differ only in this date give the same query
     * string; it has no setter in this class.
     */
    private Date createdOn;
    /**
     * Has no lazy default: it stays null until set, and getUrlParameters leaves the parameter out
     * when it is null.
     */
    private GameType gameType;
    private List<HrcMttMetadataType> mttSubTypes;
    private List<HrcCashMetadataType> cashSubTypes;
    private List<HrcCashMetadataRake> cashRakes;
    private List<HrcSpinsMetadataType> spinSubTypes;
    private List<HrcTournamentWsopEvent> tournamentWsopEvents;
    private List<HrcTournamentWsopStage> tournamentWsopStages;
    private List<String> spotKeys;
    /**
     * Sets, unlike the lists; a null field becomes a LinkedHashSet, which keeps the order values
     * were added. The lists may hold repeats, which the query helpers drop.
     */
    private Set<PreflopActionType> preflopActions;
    private List<Integer> tablesizes;
    private Set<SeatPosition> heroSeats;
    private Set<SeatPosition> villainSeats;
    private List<Integer> stacksizes;

    public Date getCreatedOn() {
        return createdOn;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public List<HrcMttMetadataType> getMttSubTypes() {
        // The created list is stored, so the same list is returned on later calls and additions
        // made through it stay in the filter.
        if (mttSubTypes == null) {
            mttSubTypes = new ArrayList<>();
        }
        return mttSubTypes;
    }

    public List<HrcCashMetadataType> getCashSubTypes() {
        if (cashSubTypes == null) {
            cashSubTypes = new ArrayList<>();
        }
        return cashSubTypes;
    }

    public List<HrcCashMetadataRake> getCashRakes() {
        if (cashRakes == null) {
            cashRakes = new ArrayList<>();
        }
        return cashRakes;
    }

    public List<HrcSpinsMetadataType> getSpinSubTypes() {
        if (spinSubTypes == null) {
            spinSubTypes = new ArrayList<>();
        }
        return spinSubTypes;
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

    public List<String> getSpotKeys() {
        if (spotKeys == null) {
            spotKeys = new ArrayList<>();
        }
        return spotKeys;
    }

    /**
     * Returned as Collection, so callers cannot use indexes; the set ignores duplicate additions.
     */
    public Collection<PreflopActionType> getPreflopActions() {
        if (preflopActions == null) {
            preflopActions = new LinkedHashSet<>();
        }
        return preflopActions;
    }

    public List<Integer> getTablesizes() {
        if (tablesizes == null) {
            tablesizes = new ArrayList<>();
        }
        return tablesizes;
    }

    public Collection<SeatPosition> getHeroSeats() {
        if (heroSeats == null) {
            heroSeats = new LinkedHashSet<>();
        }
        return heroSeats;
    }

    public Collection<SeatPosition> getVillainSeats() {
        if (villainSeats == null) {
            villainSeats = new LinkedHashSet<>();
        }
        return villainSeats;
    }

    public List<Integer> getStacksizes() {
        if (stacksizes == null) {
            stacksizes = new ArrayList<>();
        }
        return stacksizes;
    }

    /**
     * The filter as the query string the training server reads, e.g.
     * "gameType=MTT&mttSubTypes=ICM,PKO&tablesizes=6,9&heroSeats=BTN". Each parameter is named
     * after its field and holds comma-separated values; empty ones are left out. Enum values are
     * in declaration order and numbers ascending, so equal filters give the same text (it also
     * names the filter's queue of cached games). Spot keys keep their order and are URL-encoded.
     */
    public String getUrlParameters() {
        // The order of the add calls below fixes the parameter order, so moving one changes the
        // text for an unchanged filter.
        List<String> parameters = new ArrayList<>();
        if (gameType != null) {
            parameters.add("gameType=" + gameType.name());
        }
        addParameter(parameters, "mttSubTypes", sortedEnumNames(getMttSubTypes()));
        addParameter(parameters, "cashSubTypes", sortedEnumNames(getCashSubTypes()));
        addParameter(parameters, "cashRakes", sortedEnumNames(getCashRakes()));
        addParameter(parameters, "spinSubTypes", sortedEnumNames(getSpinSubTypes()));
        addParameter(parameters, "tournamentWsopEvents", sortedEnumNames(getTournamentWsopEvents()));
        addParameter(parameters, "tournamentWsopStages", sortedEnumNames(getTournamentWsopStages()));
        List<String> encodedSpotKeys = new ArrayList<>();
        // Repeated keys are dropped in first-seen order, and keys are not sorted, unlike the other
        // values. E.g. [b, a, b, null] gives spotKeys=b,a.
        for (String spotKey : new LinkedHashSet<>(getSpotKeys())) {
            // Nulls are skipped because URLEncoder.encode fails on null.
            if (spotKey != null) {
                encodedSpotKeys.add(encode(spotKey));
            }
        }
        // Keys are encoded before joining, so a comma inside a key becomes %2C and cannot be read
        // as a separator.
        addParameter(parameters, "spotKeys", encodedSpotKeys);
        addParameter(parameters, "preflopActions", sortedEnumNames(getPreflopActions()));
        addParameter(parameters, "tablesizes", sortedNumbers(getTablesizes()));
        addParameter(parameters, "heroSeats", sortedEnumNames(getHeroSeats()));
        addParameter(parameters, "villainSeats", sortedEnumNames(getVillainSeats()));
        addParameter(parameters, "stacksizes", sortedNumbers(getStacksizes()));
        // An empty filter without a game type gives the empty string, with no stray ampersands.
        return String.join("&", parameters);
    }

    /**
     * An empty list adds nothing, so no parameter ever appears with a blank value.
     */
    private static void addParameter(List<String> parameters, String name, List<String> values) {
        if (!values.isEmpty()) {
            parameters.add(name + "=" + String.join(",", values));
        }
    }

    private static <E extends Enum<E>> List<String> sortedEnumNames(Collection<E> values) {
        // remove(null) drops only one element, which is enough because the set holds at most one
        // null.
        List<E> sorted = new ArrayList<>(new LinkedHashSet<>(values));
        sorted.remove(null);
        // Enums compare by declaration order.
        Collections.sort(sorted);
        // E.g. mttSubTypes [PKO, ICM, PKO] gives the names ICM, PKO, because ICM is declared
        // before PKO.
        List<String> names = new ArrayList<>();
        for (E value : sorted) {
            names.add(value.name());
        }
        return names;
    }

    private static List<String> sortedNumbers(Collection<Integer> values) {
        // Integers sort by value, so [10, 6, 10] gives "6,10", where sorting the text would put
        // "10" first.
        List<Integer> sorted = new ArrayList<>(new LinkedHashSet<>(values));
        sorted.remove(null);
        Collections.sort(sorted);
        List<String> numbers = new ArrayList<>();
        for (Integer value : sorted) {
            numbers.add(String.valueOf(value));
        }
        return numbers;
    }

    private static String encode(String value) {
        try {
            // Every Java runtime supports UTF-8, so the catch is not expected to run; the rethrow
            // keeps the checked exception out of callers' signatures. Spaces come out as "+".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
