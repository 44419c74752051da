/*
 * Covers trainer rules against StandInServer and the app database. It checks when
 * GtoRangeGameCreator refills the game cache and when it refuses because today's free hands are
 * used up. It checks how saved scores are grouped by game type, preflop action, table size and
 * seat, and how session hands link back to their scores. It also checks the GtorScore thresholds.
 */
package com.calnenia.pokerrangesplus.trainer;

import android.content.Context;

import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.performance.GameTypeAggregatedPerformanceDataService;
import com.calnenia.pokerrangesplus.server.StandInServer;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoPlayedGamesService;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSession;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSessionGtoScore;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSessionService;
import com.calnenia.pokerrangesplus.ui.trainer.GtorScore;
import com.calnenia.pokerrangesplus.util.LookupTrainingTrackingRegistry;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrainerRulesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StandInServer.startShared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theCreatorRefillsOnlyALowCacheAndStopsWhenTheFreeHandsAreUsedUp() throws Exception {
        // The creator and this cache service read the same stored games, so games taken here lower
        // the count the creator sees.
        GtoRangeGameCreator creator = new GtoRangeGameCreator(app);
        CacheGtoGameService cache = new CacheGtoGameService(app);
        // The returned count tracks the cached games. It is 10 after the first load and 5 after
        // taking 5 with no refill. Taking one more leaves 4, which is low, so 10 are added and it
        // returns 14.
        assertEquals(10, creator.loadGamesIfRequired(GameServerCallType.RANDOMS, null));
        for (int i = 0; i < 5; i++) {
            cache.fetchNext(GameServerCallType.RANDOMS, null);
        }
        assertEquals(5, creator.loadGamesIfRequired(GameServerCallType.RANDOMS, null));
        cache.fetchNext(GameServerCallType.RANDOMS, null);
        assertEquals(14, creator.loadGamesIfRequired(GameServerCallType.RANDOMS, null));

        LookupTrainingTrackingRegistry tracking = new LookupTrainingTrackingRegistry(app);
        // Uses up today's free hands by counting them as played until none remain.
        while (tracking.getRemainingToday() > 0) {
            tracking.incrementForToday();
        }
        try {
            // With no free hands left, loading drills must throw FeatureLockedException; reaching
            // fail() means it did not.
            creator.loadGamesIfRequired(GameServerCallType.DRILLS, "any");
            fail();
        } catch (FeatureLockedException expected) {
        }
    }

    /**
     * Saves a score whose EV loss is 0 for CORRECT and -1.5 otherwise. Its score above the minimum
     * is change plus 3, and its range is always 5.
     */
    private GtoScore save(String gameJson, BigDecimal change, GtoRangeGameActionChoiceAssessmentType result) {
        GtoScore score = new GtoScore();
        score.setEvLossChange(result == GtoRangeGameActionChoiceAssessmentType.CORRECT ? BigDecimal.ZERO : new BigDecimal("-1.5"));
        score.setGtoScoreChange(change);
        score.setScoreAboveMinimumPossibleGtoScore(change.add(new BigDecimal(3)));
        score.setMaximumGtoScoreRange(new BigDecimal(5));
        score.setResultType(result);
        return new GtoScoreService(app).saveScore(score);
    }

    @Test
    public void performanceIsAggregatedPerCategoryAndSessionHandsKeepTheirScoreIds() {
        // A nine-handed WSOP RFI game with hero on CO holding AKs. vsRfi is the same game
        // six-handed, facing an RFI.
        String rfi = "{\"metadata\":{\"key\":\"a\",\"gameType\":\"TOURNAMENT_WSOP\",\"tablesize\":9,\"averageStacksize\":100},"
                + "\"hero\":{\"seat\":\"CO\",\"hand\":\"AKs\"},\"preflopActionType\":\"RFI\"}";
        String vsRfi = rfi.replace("\"tablesize\":9", "\"tablesize\":6").replace("RFI\"}", "VS_RFI\"}");
        GtoScore correct = save(rfi, new BigDecimal(2), GtoRangeGameActionChoiceAssessmentType.CORRECT);
        GtoScore mistake = save(vsRfi, new BigDecimal(-3), GtoRangeGameActionChoiceAssessmentType.MISTAKE);
        GtoPlayedGamesService playedGames = new GtoPlayedGamesService(app);
        // Played games are saved in the other order, so their ids differ from their scores' ids.
        playedGames.savePlayedGame(mistake, JsonHandler.fromJson(vsRfi, GtoRangeGame.class), GameServerCallType.RANDOMS, null);
        playedGames.savePlayedGame(correct, JsonHandler.fromJson(rfi, GtoRangeGame.class), GameServerCallType.RANDOMS, null);

        GameTypeAggregatedPerformanceDataService performance = new GameTypeAggregatedPerformanceDataService(app);
        // Both games are WSOP, so there is one game type, two preflop actions and, with a null
        // argument, two table sizes. Nothing was played as CASH, so that seat breakdown is empty.
        assertEquals(1, performance.getByGameType().size());
        assertEquals(2, performance.getByPreflopAction(GameType.TOURNAMENT_WSOP).size());
        assertEquals(2, performance.getByTablesize(null).size());
        assertTrue(performance.getByHeroSeatPosition(GameType.CASH).isEmpty());

        PlayedSessionService sessions = new PlayedSessionService(app);
        // The session starts with the correct hand and then gets the mistake.
        PlayedSession session = sessions.createSession(GameServerCallType.RANDOMS, correct, new GtorScore(BigDecimal.ONE), new BigDecimal(2));
        sessions.updateSession(session, mistake, new GtorScore(new BigDecimal("0.5")), new BigDecimal(-1));
        List<PlayedSessionGtoScore> hands = sessions.fetchAllPastGamesForSession(session.getId()).getPlayedSessionGtoScores();
        assertEquals(2, hands.size());
        for (PlayedSessionGtoScore hand : hands) {
            GtoScore score = hand.getGtoScore();
            // Each session hand's score keeps the id its score was saved with, matched through its
            // result type.
            assertEquals((score.getResultType() == GtoRangeGameActionChoiceAssessmentType.CORRECT ? correct : mistake).getId(), score.getId());
        }
    }

    @Test
    public void gtorScoresFrom75PercentAreCorrectFrom50PercentOk() {
        // 0.75 and above is CORRECT, 0.5 up to just under 0.75 is OK, and anything below 0.5 is a
        // MISTAKE.
        assertEquals(GtoRangeGameActionChoiceAssessmentType.CORRECT, new GtorScore(new BigDecimal("0.75")).getResultType());
        assertEquals(GtoRangeGameActionChoiceAssessmentType.OK, new GtorScore(new BigDecimal("0.7499")).getResultType());
        assertEquals(GtoRangeGameActionChoiceAssessmentType.OK, new GtorScore(new BigDecimal("0.5")).getResultType());
        assertEquals(GtoRangeGameActionChoiceAssessmentType.MISTAKE, new GtorScore(new BigDecimal("0.4999")).getResultType());
    }
}
