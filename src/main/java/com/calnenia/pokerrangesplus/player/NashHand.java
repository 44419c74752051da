/*
 * Models preflop starting-hand classes (pocket pairs, suited and offsuit two-rank hands) as enum
 * constants. getKey turns a constant name into its short text key, and the pair, suit and combo
 * checks all read that key. valueFromKey goes the other way by scanning the constants in
 * declaration order. getAllCombos builds concrete Card and HoleCards objects from the key's two
 * rank characters and the CardSuit values.
 */
package com.calnenia.pokerrangesplus.player;

import com.calnenia.pokerrangesplus.cards.Card;
import com.calnenia.pokerrangesplus.cards.CardDigit;
import com.calnenia.pokerrangesplus.cards.CardSuit;
import com.calnenia.pokerrangesplus.cards.HoleCards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Constants are declared in groups per rank: the suited hands led by that rank, then the offsuit
 * hands whose lower card is the next rank, then that rank's pair. Java identifiers cannot start
 * with a digit, so hands led by 9 or lower carry an "_a" prefix that getKey strips. Declaration
 * order decides which constant valueFromKey returns first.
 */
public enum NashHand {
    AA,

    AKs, AQs, AJs, ATs, A9s, A8s, A7s, A6s, A5s, A4s, A3s, A2s,
    AKo, KK,

    KQs, KJs, KTs, K9s, K8s, K7s, K6s, K5s, K4s, K3s, K2s,
    AQo, KQo, QQ,

    QJs, QTs, Q9s, Q8s, Q7s, Q6s, Q5s, Q4s, Q3s, Q2s,
    AJo, KJo, QJo, JJ,

    JTs, J9s, J8s, J7s, J6s, J5s, J4s, J3s, J2s,
    ATo, KTo, QTo, JTo, TT,

    T9s, T8s, T7s, T6s, T5s, T4s, T3s, T2s,
    A9o, K9o, Q9o, J9o, T9o, _a99,

    _a98s, _a97s, _a96s, _a95s, _a94s, _a93s, _a92s,
    A8o, K8o, Q8o, J8o, T8o, _a98o, _a88,

    _a87s, _a86s, _a85s, _a84s, _a83s, _a82s,
    A7o, K7o, Q7o, J7o, T7o ,_a97o, _a87o, _a77,

    _a76s, _a75s, _a74s, _a73s, _a72s,
    A6o, K6o, Q6o, J6o, T6o ,_a96o, _a86o, _a76o, _a66,

    _a65s, _a64s, _a63s, _a62s,
    A5o, K5o, Q5o, J5o, T5o ,_a95o, _a85o, _a75o, _a65o, _a55,

    _a54s, _a53s, _a52s,
    A4o, K4o, Q4o, J4o, T4o ,_a94o, _a84o, _a74o, _a64o, _a54o, _a44,

    _a43s, _a42s,
    A3o, K3o, Q3o, J3o, T3o ,_a93o, _a83o, _a73o, _a63o, _a53o, _a43o, _a33,

    _a32s,
    A2o, K2o, Q2o, J2o, T2o ,_a92o, _a82o, _a72o, _a62o, _a52o, _a42o, _a32o, _a22;

    /**
     * Used only by isPocketPair; getAllCombos instead detects pairs from a two-character key with
     * equal ranks.
     */
    private static final Set<NashHand> POCKET_PAIRS = new HashSet<>(Arrays.asList(AA, KK, QQ, JJ, TT, _a99, _a88, _a77, _a66, _a55, _a44, _a33, _a22));

    /**
     * Matches on substring, not equality, ignoring case, and returns the first constant in
     * declaration order that contains the key. For example, "ak" returns AKs because it is
     * declared before AKo, and "98" returns _a98s. Blank input or no match gives null.
     */
    public static NashHand valueFromKey(String key) {
        if (StringUtils.isBlank(key)) return null;
        for (NashHand value : values()) {
            if (value.name().toLowerCase().contains(key.toLowerCase())) {
                return value;
            }
        }
        return null;
    }

    public String getLabel() {
        return getKey();
    }

    /**
     * Strips the "_a" prefix, so _a98s gives "98s" and AKo stays "AKo"; pairs give two-character
     * keys such as "AA" or "22".
     */
    public String getKey() {
        String s = name();
        if (s.startsWith("_a")) {
            s = s.replace("_a", "");
        }
        return s;
    }

    /**
     * A two-character pair key falls back to "o", so every pocket pair also reports offsuit here.
     * getComboCount therefore checks isPocketPair first.
     */
    public boolean isOffsuit() {
        String s = getKey();
        return "o".equalsIgnoreCase(s.length() > 2 ? String.valueOf(s.charAt(2)) : "o");
    }

    public boolean isSuited() {
        String s = getKey();
        if (s.length() < 3) {
            return false;
        }
        return "s".equalsIgnoreCase(String.valueOf(s.charAt(2)));
    }

    public boolean isPocketPair() {
        return POCKET_PAIRS.contains(this);
    }

    /**
     * Order matters because pairs also pass isOffsuit. For example, QQ gives 6 (4 suits choose 2),
     * AKo gives 12 (4 × 3 suit pairs) and AKs gives 4 (one per suit).
     */
    public int getComboCount() {
        if (isPocketPair()) {
            return 6;
        } else if (isOffsuit()) {
            return 12;
        } else if (isSuited()) {
            return 4;
        } else {
            return 12;
        }
    }

    private CardDigit getDigit1() {
        return getDigitWithIndex(0);
    }

    private CardDigit getDigit2() {
        return getDigitWithIndex(1);
    }

    /**
     * pos 0 is the higher rank and pos 1 the lower, for example 'T' and '9' for "T9s"; the suffix
     * at index 2 is never read here.
     */
    private CardDigit getDigitWithIndex(int pos) {
        String s = getKey();
        String c = String.valueOf(s.charAt(pos));
        return CardDigit.valueOfSafely(c);
    }

    public List<HoleCards> getAllCombos() {
        List<HoleCards> list = new ArrayList<>();

        // The combo lists hold 6, 4 and 12 entries, matching getComboCount.
        if (getKey().length() == 2 && getDigit1().equals(getDigit2())) {
            CardDigit digit = getDigit1();
            Set<CardSuit> s = new HashSet<>();
            for (CardSuit cardSuit : CardSuit.values()) {
                for (CardSuit suit : CardSuit.values()) {
                    if (cardSuit.equals(suit)) {
                        continue;
                    }
                    // s holds the suits already used as first card, so each unordered suit pair is
                    // added once: 3 + 2 + 1 + 0 = 6 combos across the four suits.
                    if (s.contains(suit)) continue;
                    Card card1 = new Card(digit, cardSuit);
                    Card card2 = new Card(digit, suit);
                    list.add(new HoleCards(card1, card2));
                }
                s.add(cardSuit);
            }
        } else if (isSuited()) {
            CardDigit digit1 = getDigit1();
            CardDigit digit2 = getDigit2();
            for (CardSuit suit : CardSuit.values()) {
                Card card1 = new Card(digit1, suit);
                Card card2 = new Card(digit2, suit);
                list.add(new HoleCards(card1, card2));
            }
        } else {
            CardDigit digit1 = getDigit1();
            CardDigit digit2 = getDigit2();
            // Every ordered pair of distinct suits is used, and the higher rank always takes the
            // outer suit. For example, AKo gives As-Kh and Ah-Ks as separate entries.
            for (CardSuit suit : CardSuit.values()) {
                for (CardSuit cardSuit : CardSuit.values()) {
                    if (suit == cardSuit) {
                        continue;
                    }
                    Card card1 = new Card(digit1, suit);
                    Card card2 = new Card(digit2, cardSuit);
                    list.add(new HoleCards(card1, card2));
                }
            }
        }

        return list;
    }

    public String toLabel() {
        return getKey();
    }
}
