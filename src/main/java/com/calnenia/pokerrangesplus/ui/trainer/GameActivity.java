/*
 * Runs one poker training session on a single screen: it picks a game (a hand spot with the hero's
 * possible actions), draws the table, lets the user tap an action, then scores that choice and
 * shows a result overlay before moving on. A game comes from JSON passed in the intent (replay or
 * shared hand), from a local cache that the server fills, or, for drills while offline, from
 * downloaded drill games. conditionalRenderNextGame is the hub: the next-game buttons, the retry
 * prompts and the blocking server load all call back into it. Streaks, running totals and per-hand
 * scores are kept in one GameSessionService instance, which is later serialized to the finish
 * screen.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.billing.FeatureLockedException;
import com.calnenia.pokerrangesplus.drills.DrillConfiguration;
import com.calnenia.pokerrangesplus.drills.downloader.DrillGameCacheItemService;
import com.calnenia.pokerrangesplus.settings.ShareService;
import com.calnenia.pokerrangesplus.sharehand.ShareHandService;
import com.calnenia.pokerrangesplus.spots.BigBlindValue;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.filter.saved.TrainingFilterCriteria;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;
import com.calnenia.pokerrangesplus.spots.optimised.OptimisedActionType;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameActionChoiceAssessmentType;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameCreator;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameHeroAction;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGamePastSequence;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGame;
import com.calnenia.pokerrangesplus.trainer.cache.CacheGtoGameService;
import com.calnenia.pokerrangesplus.trainer.cache.GameServerCallType;
import com.calnenia.pokerrangesplus.trainer.performance.GtoPlayedGame;
import com.calnenia.pokerrangesplus.trainer.performance.GtoPlayedGamesService;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScore;
import com.calnenia.pokerrangesplus.trainer.performance.GtoScoreService;
import com.calnenia.pokerrangesplus.trainer.result.ResultSubmissionService;
import com.calnenia.pokerrangesplus.trainer.result.SubmitResultScoreRequest;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSession;
import com.calnenia.pokerrangesplus.trainer.session.PlayedSessionService;
import com.calnenia.pokerrangesplus.ui.billing.UpgradePropositionActivity;
import com.calnenia.pokerrangesplus.ui.sharehand.OnSuccessfulShareLinkCreatedListener;
import com.calnenia.pokerrangesplus.ui.sharehand.ShareHandHelper;
import com.calnenia.pokerrangesplus.ui.trainer.renderer.GameSeatCoOrdinate;
import com.calnenia.pokerrangesplus.ui.trainer.renderer.GtoTableBitmaps;
import com.calnenia.pokerrangesplus.ui.trainer.renderer.GtoTrainingGameTableRenderer;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerrangesplus.ui.util.ProgressBarEnabledUiWork;
import com.calnenia.pokerrangesplus.users.UsersAccountService;
import com.calnenia.pokerrangesplus.util.ConnectionUtil;
import com.calnenia.pokerrangesplus.util.LookupTrainingTrackingRegistry;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.SettingsRegistry;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The helpers called here without being defined in this class (doBackgroundLoad,
 * noInternetConnection, showLoading, hideLoading, getLicenseRegistry, getBugReporter) come from
 * the base activity; getLayoutId, getScreenTitle, getScreenTitleResource, isHamburgerEnabledScreen
 * and performFirstInit are overrides that answer it.
 */
public class GameActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Baseline lifetime GTO score for a user with no stored score. onCreate uses it as the
     * session's starting total, and updateScore adds the first hand's change to it.
     */
    private static final int STARTING_GTO_SCORE = 800;
    private static final int CLOSE_TO_EMPTY_QUEUE_SIZE = 10;

    /**
     * Extra per-hand score once the streak reaches GameSessionService.BONUS_STREAK. The index is
     * the streak minus BONUS_STREAK, so the first qualifying hand (index 0) gets 0.15 and index 3
     * gets 0.39. The list has 19 entries, so any index of 18 or more yields the last value, 4.34.
     */
    private static final List<Float> EXTRA_STREAK_BONUS_SCORES = new ArrayList<>(Arrays.asList(
            0.15f, 0.19f, 0.24f, 0.39f, 0.55f, 0.76f, 0.92f, 1.09f, 1.26f, 1.38f,
            1.55f, 1.67f, 1.80f, 1.95f, 2.11f, 2.58f, 2.96f, 3.56f, 4.34f
    ));

    /**
     * Intent extra keys, prefixed with the class name. The call type is stored as the enum
     * constant's name and read back with valueOf in performFirstInit.
     */
    private static final String GAME_SERVER_CALL_TYPE = "GameActivity.GAME_SERVER_CALL_TYPE";
    private static final String GAME_SERVER_CALL_TYPE_ID = "GameActivity.GAME_SERVER_CALL_TYPE_ID";
    private static final String GAME_SERVER_GAME_JSON = "GameActivity.GAME_SERVER_GAME_JSON";

    /**
     * Extras for a custom screen title and for the extra text passed to the range info screen; of
     * the factory methods below, only startWithDrills sets the blurb.
     */
    private static final String GAME_SCREEN_TITLE = "GameActivity.GAME_SCREEN_TITLE";
    private static final String GAME_SCREEN_ADDITIONAL_BLURB = "GameActivity.GAME_SCREEN_ADDITIONAL_BLURB";

    /**
     * Where games come from. Together with gameServerCallTypeId (the drill key for drills, the
     * filter's URL parameters for filters), it keys the cache lookups, the server loads and the
     * saved played games.
     */
    private GameServerCallType gameServerCallType;
    private String gameServerCallTypeId;
    /**
     * When non-blank, the screen is in replay or shared-hand mode. Scoring, session and streak
     * updates are skipped, and each next-game request parses this same JSON again.
     */
    private String providedGameJson;

    private String screenTitle;
    private String additionalBlurb;

    private Set<GtoRangeGameKey> gamesPlayedThisSession = new HashSet<>();

    /**
     * Game currently on screen. It stays null until conditionalRenderNextGame picks one, which is
     * why the menu handlers check it before use.
     */
    private GtoRangeGame currentGame = null;
    private GtoPlayedGamesService gtoPlayedGamesService;
    private CacheGtoGameService cacheGtoGameService;
    private LookupTrainingTrackingRegistry trackingRegistry;
    private GtoScoreService gtoScoreService;
    /**
     * Holds this screen's streak, best streak, totals and per-hand scores. A new one is created in
     * onCreate, and moveToFinishScreen hands it to the finish screen as JSON.
     */
    private GameSessionService gameSessionService;

    private PlayedSessionService playedSessionService;
    /**
     * Stored session record: null until the first scored hand, then created once and updated after
     * every later scored hand.
     */
    private PlayedSession playedSession;

    private GtoTrainingGameTableRenderer gameTableRenderer;
    /**
     * Bitmaps from the most recent render, kept by renderPuzzle.
     */
    private GtoTableBitmaps gameTableBitmap;

    private ImageView train_me_table_view;

    /**
     * Makes the random-game warning for filter sessions appear at most once per activity instance,
     * even though it is checked on every render.
     */
    private boolean shownFilterFetchedRandomGameWarningMessage = false;

    private ViewGroup training_action_history_container;

    /**
     * Screen width, and the table bitmap height worked out in onCreate. The renderer uses them,
     * and the share button passes them on so shared images match the on-screen table.
     */
    private int widthPixels;
    private int heightOfTableBitmap;
    private ShareHandService shareHandService;
    private ShareService shareService;
    private UsersAccountService usersAccountService;
    private ConnectionUtil connectionUtil;
    private SettingsRegistry settingsRegistry;
    /**
     * Panel made visible when a user who has not upgraded has no free games left for today.
     */
    private View feature_locked_container;

    /**
     * Builds, but does not start, an intent for a shared hand: SHARE_HAND call type plus the game
     * JSON and no call type id. Because the JSON is set, the screen runs without scoring.
     */
    public static Intent getIntentForStartingSharedHand(final Activity parent, final String originalJson) {
        final Intent intent = new Intent(parent, GameActivity.class);
        intent.putExtra(GAME_SERVER_CALL_TYPE, GameServerCallType.SHARE_HAND.name());
        intent.putExtra(GAME_SERVER_GAME_JSON, originalJson);
        return intent;
    }

    /**
     * Starts the screen on one given game as a replay. With the JSON set, no score is saved, and
     * the replay button shows the same hand again.
     */
    public static void startWithGameJson(final Activity parent, final String originalJson) {
        final Intent intent = new Intent(parent, GameActivity.class);
        intent.putExtra(GAME_SERVER_CALL_TYPE, GameServerCallType.REPLAY.name());
        intent.putExtra(GAME_SERVER_GAME_JSON, originalJson);
        parent.startActivity(intent);
    }

    /**
     * Drill sessions use the drill key as the call type id and the drill name as the title. The
     * blurb is the name, a blank line, then the description, so "Push/fold" with "Short stacks"
     * gives "Push/fold\n\nShort stacks".
     */
    public static void startWithDrills(final Activity parent, final DrillConfiguration drillConfiguration) {
        final Intent intent = new Intent(parent, GameActivity.class);
        intent.putExtra(GAME_SERVER_CALL_TYPE, GameServerCallType.DRILLS.name());
        intent.putExtra(GAME_SERVER_CALL_TYPE_ID, drillConfiguration.getKey());
        intent.putExtra(GAME_SCREEN_TITLE, drillConfiguration.getName());
        intent.putExtra(GAME_SCREEN_ADDITIONAL_BLURB, drillConfiguration.getName() + "\n\n" + drillConfiguration.getDescription());
        parent.startActivity(intent);
    }

    /**
     * Filter sessions key the cache by the filter's URL parameters, so each distinct filter draws
     * from its own queue of games.
     */
    public static void startWithFilter(final Activity parent, final TrainingFilterCriteria trainingFilterCriteria) {
        final Intent intent = new Intent(parent, GameActivity.class);
        intent.putExtra(GAME_SERVER_CALL_TYPE, GameServerCallType.FILTERS.name());
        intent.putExtra(GAME_SERVER_CALL_TYPE_ID, trainingFilterCriteria.getUrlParameters());
        parent.startActivity(intent);
    }

    /**
     * Quickstart sets a title but no call type id, so the cache and server calls for RANDOMS
     * receive a null id.
     */
    public static void startWithQuickstart(final Activity parent) {
        final Intent intent = new Intent(parent, GameActivity.class);
        intent.putExtra(GAME_SERVER_CALL_TYPE, GameServerCallType.RANDOMS.name());
        intent.putExtra(GAME_SCREEN_TITLE, "Quickstart Training");
        parent.startActivity(intent);
    }

    /**
     * Creates the services, sets the session baseline, measures the screen, wires the overlay open
     * and close buttons, then requests the first game. The starting totals come from the latest
     * stored score, so the session's running totals carry on from the user's lifetime totals.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.connectionUtil = new ConnectionUtil(this);
        this.settingsRegistry = new SettingsRegistry(this);

        this.feature_locked_container = findViewById(R.id.feature_locked_container);
        shareHandService = new ShareHandService(this);
        shareService = new ShareService(this);
        usersAccountService = new UsersAccountService(this);

        findViewById(R.id.dialog_upgrade_button_learnmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UpgradePropositionActivity.startUpgradePropositionActivity(GameActivity.this);
            }
        });

        this.playedSessionService = new PlayedSessionService(this);
        this.playedSession = null;
        this.cacheGtoGameService = new CacheGtoGameService(this);
        this.gtoPlayedGamesService = new GtoPlayedGamesService(this);
        this.gameSessionService = new GameSessionService();
        // The streak is reset for each new screen instance, so a session starts counting from
        // scratch.
        gameSessionService.resetStreak();

        this.trackingRegistry = new LookupTrainingTrackingRegistry(this);
        this.gtoScoreService = new GtoScoreService(this);
        // A null latest score means the user has never had a hand scored, so the constant baseline
        // and zero EV loss are used instead.
        final GtoScore latestScore = this.gtoScoreService.getLatestScore();
        if (latestScore == null) {
            gameSessionService.setStartingEvLossTotal(BigDecimal.ZERO);
            gameSessionService.setStartingGtoScoreTotal(new BigDecimal(STARTING_GTO_SCORE));
        } else {
            gameSessionService.setStartingEvLossTotal(latestScore.getEvLossTotal());
            gameSessionService.setStartingGtoScoreTotal(latestScore.getGtoScoreTotal());
        }

        this.train_me_table_view = findViewById(R.id.train_me_table_view);
        this.training_action_history_container = findViewById(R.id.training_action_history_container);

        final Display display = getWindowManager().getDefaultDisplay();
        final DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Density is used only to log the screen size in dp below; all layout sizing uses raw
        // pixels.
        final float density = getResources().getDisplayMetrics().density;
        final int heightPixels = outMetrics.heightPixels;
        this.widthPixels = outMetrics.widthPixels;
        PokerRangesPlusLogger.d("Screen width/height is : [" + widthPixels + "/" + heightPixels + "] pixels");
        // The table gets the full screen height minus the bottom action-button area and the action
        // history strip. For example, 2000 px minus 400 and 120 leaves 1880 px for the bitmap.
        this.heightOfTableBitmap = heightPixels - getResources().getDimensionPixelSize(R.dimen.training_bottom_container_height) - getResources().getDimensionPixelSize(R.dimen.render_training_gto_action_history_box_height);
        // The renderer is sized once here, so every game in this screen instance is drawn at this
        // size.
        this.gameTableRenderer = new GtoTrainingGameTableRenderer(this, widthPixels, heightOfTableBitmap);

        PokerRangesPlusLogger.d("Screen width/height is : [" + ((int) ((outMetrics.widthPixels) / density)) + "/" + ((int) ((outMetrics.heightPixels) / density)) + "]dp");

        findViewById(R.id.training_gto_results_close_overlay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                hideOverlaySummaryContainer();
            }
        });
        findViewById(R.id.training_gto_results_open_overlay_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showOverlaySummaryContainer();
            }
        });

        // Reads gameServerCallType, gameServerCallTypeId and providedGameJson. In this class they
        // are set only in performFirstInit.
        conditionalRenderNextGame();
    }

    /**
     * Copies the intent extras into fields. The call type extra must be the name of a
     * GameServerCallType constant, or valueOf throws. Absent extras read as null. The method
     * returns true whenever the intent has extras and false when it has none.
     */
    @Override
    protected boolean performFirstInit() {
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (StringUtils.isNotBlank(GAME_SERVER_CALL_TYPE) && StringUtils.isNotBlank(GAME_SERVER_CALL_TYPE_ID)) {
                this.gameServerCallType = GameServerCallType.valueOf(extras.getString(GAME_SERVER_CALL_TYPE));
                this.gameServerCallTypeId = extras.getString(GAME_SERVER_CALL_TYPE_ID);
            }
            this.providedGameJson = extras.getString(GAME_SERVER_GAME_JSON);
            this.screenTitle = extras.getString(GAME_SCREEN_TITLE);
            this.additionalBlurb = extras.getString(GAME_SCREEN_ADDITIONAL_BLURB);

            if (StringUtils.isNotBlank(GAME_SERVER_CALL_TYPE) && StringUtils.isNotBlank(GAME_SERVER_CALL_TYPE_ID)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.training_gto_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The info item opens the range screen. Its label is picked the same way as in the more-info
     * button: drill sessions show the drill title, user games their own name, and anything else
     * the metadata label. The saved blurb is passed along.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.poker_range_info:
                if (this.currentGame != null) {
                    String label = this.currentGame.getMetadata().getLabel();
                    if (gameServerCallType == GameServerCallType.DRILLS) {
                        label = screenTitle;
                    } else if (this.currentGame.getMetadata().getGameType() == GameType.USER) {
                        label = this.currentGame.getMetadata().getName();
                    }
                    GameMetadataActivity.openRange(this, this.currentGame.getHrcMetadata(), label, additionalBlurb);
                }
                return true;
            case R.id.action_bug_report:
                // A bug report needs a game to describe; with none, the item is reported as not
                // handled.
                if (this.currentGame != null) {
                    getBugReporter().initiateBugReport(new TrainingGtoBugReport(this.currentGame));
                    return true;
                }
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Chooses and shows the next game, checking in this order: the daily free-game limit, provided
     * JSON, the cache, downloaded drill games when offline, then a blocking server load. Each dead
     * end offers a retry that calls this method again.
     */
    private void conditionalRenderNextGame() {
        // Clears the previous hand's result controls first, so a locked or loading state does not
        // leave stale results on screen.
        hideBackupNextButton();
        hideOpenOverlayButton();
        hideOverlaySummaryContainer();
        // The remaining count drops as renderGame increments today's counter. For example, once it
        // reaches 0 for a user who has not upgraded, the locked panel shows and no game is loaded.
        if (!getLicenseRegistry().isUpgraded() && trackingRegistry.getRemainingToday() <= 0) {
            PokerRangesPlusLogger.w("User is not upgraded and they have no more remaining free games for the day. Not rendering next game.");
            this.feature_locked_container.setVisibility(View.VISIBLE);
        } else {
            // Set before the game is chosen; it shows the number of the hand about to be played.
            updateCurrentHandCounter();
            if (isProvidedGameJson()) {
                // Replay path: the JSON is parsed again on every call, so each next or replay
                // request shows the same hand. setOriginalJson keeps the source text on the game
                // object.
                this.currentGame = JsonHandler.fromJson(providedGameJson, GtoRangeGame.class);
                this.currentGame.setOriginalJson(providedGameJson);
                renderGame(currentGame);
            } else {
                // Cached games are counted per call type and id pair, so drills, filters and
                // random play do not share a queue.
                final int countOfItems = cacheGtoGameService.getCountOfItems(this.gameServerCallType, this.gameServerCallTypeId);
                if (countOfItems > 0) {
                    PokerRangesPlusLogger.i("Cache hit with [" + countOfItems + "] games. Using game to now play.");
                    // Takes the next cached game to play. loadMoreGames(false) then tops up the
                    // queue in the background without blocking; its result is only logged.
                    final CacheGtoGame cacheGtoGame = this.cacheGtoGameService.fetchNext(this.gameServerCallType, this.gameServerCallTypeId);
                    this.currentGame = JsonHandler.fromJson(cacheGtoGame.getSerializedJson(), GtoRangeGame.class);
                    this.currentGame.setOriginalJson(cacheGtoGame.getSerializedJson());
                    renderGame(this.currentGame);
                    loadMoreGames(false);
                } else {
                    if (!connectionUtil.isOnline()) {
                        PokerRangesPlusLogger.i("No games found in cache. Device is OFFLINE. Only playing on if there are offline downloaded spots available.");
                        if (gameServerCallType == GameServerCallType.DRILLS) {
                            final String drillKey = gameServerCallTypeId;
                            // Offline fallback for drills only: the next downloaded game for this
                            // drill key. Other call types have no offline source and go straight
                            // to the no-connection prompt.
                            final GtoRangeGame drillGame = new DrillGameCacheItemService(this)
                                    .getNextGameFor(drillKey);
                            if (drillGame != null) {
                                this.currentGame = drillGame;
                                PokerRangesPlusLogger.i("Loaded next [" + drillKey + "] drill from offline downloads for spot meta key [" + currentGame.getMetadata().getKey() + "] and hero [" + currentGame.getHero().getSeat() + "]");
                                renderGame(this.currentGame);
                            } else {
                                PokerRangesPlusLogger.i("No more offline games found for drill [" + drillKey + "].");
                                // The retry listener runs the whole selection again, so a restored
                                // connection or newly downloaded games take effect.
                                noInternetConnection(new PokerRangesPlusGeneralListener() {
                                    @Override
                                    public void onEvent() {
                                        conditionalRenderNextGame();
                                    }
                                });
                            }
                        } else {
                            noInternetConnection(new PokerRangesPlusGeneralListener() {
                                @Override
                                public void onEvent() {
                                    conditionalRenderNextGame();
                                }
                            });
                        }
                    } else {
                        PokerRangesPlusLogger.i("No games found in cache. Blocking user now and waiting for response from server.");
                        // Blocking load: its UI callback calls conditionalRenderNextGame again
                        // once games have arrived, which then finds them in the cache.
                        loadMoreGames(true);
                    }
                }
            }
        }
    }

    private boolean isProvidedGameJson() {
        return StringUtils.isNotBlank(this.providedGameJson);
    }

    /**
     * Draws the table bitmap on a new background thread, then applies the bitmap, action history,
     * action buttons and filter warning on the UI thread, since views may only be changed there.
     * Today's counter goes up here once per rendered game, replays included, which feeds the
     * free-game limit in conditionalRenderNextGame.
     */
    private void renderGame(final GtoRangeGame gtoRangeGame) {
        PokerRangesPlusLogger.i("Rendering game for [" + gtoRangeGame.getHrcMetadata().getKey() + "/" + gtoRangeGame.getHero().getNode() + "]");
        final Thread t = new Thread() {
            public void run() {
                final GtoTableBitmaps gtoTableBitmaps = gameTableRenderer.render(gtoRangeGame);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        renderPuzzle(gtoTableBitmaps);
                        refreshPastSequence(gtoRangeGame);
                        showAvailableActions(gtoRangeGame);
                        showFilterFetchedRandomGameWarningMessageIfRequired(gtoRangeGame);
                        trackingRegistry.incrementForToday();
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Only for filter sessions, and only when the game reports isRandomed. It shows a dialog that
     * cannot be cancelled, at most once per screen instance: Continue just closes it, Return
     * finishes the activity.
     */
    private void showFilterFetchedRandomGameWarningMessageIfRequired(final GtoRangeGame gtoRangeGame) {
        if (gtoRangeGame.isRandomed() && GameServerCallType.FILTERS == gameServerCallType) {
            if (!shownFilterFetchedRandomGameWarningMessage) {
                new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                        .setTitle(R.string.train_me_fetch_randomed_games_warning_title)
                        .setMessage(R.string.train_me_fetch_randomed_games_warning_blurb)
                        .setCancelable(false)
                        .setPositiveButton(R.string.train_me_fetch_randomed_games_warning_button_continue, null)
                        .setNegativeButton(R.string.train_me_fetch_randomed_games_warning_button_return, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                finish();
                            }
                        })
                        .show();
                shownFilterFetchedRandomGameWarningMessage = true;
            }
        }
    }

    /**
     * Makes one button per action kept by getMaxCappedActions, ordered by each action type's
     * button sort order. This capped, sorted list is what actionChosen receives, so the scoring
     * bounds and the result summary cover only the actions shown.
     */
    private void showAvailableActions(final GtoRangeGame gtoRangeGame) {
        final List<GtoRangeGameHeroAction> actions = getMaxCappedActions(gtoRangeGame);
        // Collections.sort is stable, so actions with the same sort order keep the hero's order
        // from getMaxCappedActions.
        Collections.sort(actions, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction o1, GtoRangeGameHeroAction o2) {
                return Integer.compare(o1.getType().getActionButtonsSortOrder(), o2.getType().getActionButtonsSortOrder());
            }
        });
        final ViewGroup container = findViewById(R.id.bottom_trainer_container);
        container.removeAllViews();
        for (final GtoRangeGameHeroAction action : actions) {
            // Inflated with a null parent, so the layout's root layout parameters are not applied
            // before addView attaches it.
            final View actionButton = getLayoutInflater().inflate(R.layout.training_available_action_button, null);

            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                PokerRangesPlusLogger.i("Best decision is [" + action.getType() + "/" + action.getAmount() + "]");
            }
           // With the god mode setting on, each button's background takes its assessment colour,
           // which shows the right answer before the user chooses.
           if (this.settingsRegistry.isGodModeEnabled()) {
               actionButton.setBackgroundColor(getResources().getColor(action.getAssessmentType().getColorResourceId()));
           }
            // The result badge is hidden while choosing; renderChosenActionSummary sets it back to
            // full opacity on its own freshly inflated buttons.
            actionButton.findViewById(R.id.training_available_action_button_result_badge_container).setAlpha(0.0f);

            final TextView label = actionButton.findViewById(R.id.training_available_action_button_action_label);
            label.setText(action.getType().getLabel());

            final TextView amount = actionButton.findViewById(R.id.training_available_action_button_amount);
            // Only action types that show an amount get a big-blind value; others are set blank.
            if (action.getType().isShowAmount()) {
                amount.setText(new BigBlindValue(action.getAmount()).toString());
            } else {
                amount.setText("");
            }

            final View button = actionButton.findViewById(R.id.training_available_action_button_button);
            button.setBackgroundTintList(getResources().getColorStateList(action.getType().getHighlightColorResourceId()));

            // Dims the button while it is pressed or dragged and restores it otherwise. Every case
            // returns false, so the touch is not consumed and the click listener still gets the
            // tap.
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            view.setAlpha(0.2f);
                            return false;

                        case MotionEvent.ACTION_UP:
                            view.setAlpha(1.0f);
                            view.setAlpha(1.0f);
                            return false;

                        case MotionEvent.ACTION_CANCEL:
                            view.setAlpha(1.0f);

                        default:
                            view.setAlpha(1.0f);
                            return false;
                    }
                }
            });

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    actionChosen(actions, action);
                }
            });
            container.addView(actionButton);
        }
    }

    /**
     * Keeps at most the 4 most frequent hero actions and returns them in the hero's original
     * order. Shuffling before the stable sort breaks frequency ties at random. For example, with
     * frequencies 0, 0.1, 0.1, 0.2, 0.3 and 0.3, the 0 action and one of the two 0.1 actions are
     * dropped, chosen at random.
     */
    private static List<GtoRangeGameHeroAction> getMaxCappedActions(final GtoRangeGame gtoRangeGame) {
        // A copy, so shuffling and removing leave the hero's own action list unchanged.
        final List<GtoRangeGameHeroAction> ordered = new ArrayList<>(gtoRangeGame.getHero().getActions());
        Collections.shuffle(ordered);
        Collections.sort(ordered, new Comparator<GtoRangeGameHeroAction>() {
            @Override
            public int compare(GtoRangeGameHeroAction o1, GtoRangeGameHeroAction o2) {
                return o1.getFrequency().compareTo(o2.getFrequency());
            }
        });

        // The list is sorted by ascending frequency, so taking from the front drops the least
        // frequent actions; four or fewer actions are all kept.
        while (ordered.size() > 4) {
            ordered.remove(0);
        }

        // Walks the hero's original list and keeps the members still in ordered, which restores
        // their original order; matching uses equals.
        final List<GtoRangeGameHeroAction> newActions = new ArrayList<>();
        for (final GtoRangeGameHeroAction gtoRangeGameHeroAction : gtoRangeGame.getHero().getActions()) {
            if (ordered.contains(gtoRangeGameHeroAction)) {
                newActions.add(gtoRangeGameHeroAction);
            }
        }


        return newActions;
    }

    /**
     * Handles a tap on an action. In replay mode gtoScore stays null, and that null later switches
     * the overlay to its replay layout. The score is computed first because the session update
     * needs it; updateStreak then refreshes the header with the streak that updateScore changed.
     */
    private void actionChosen(final List<GtoRangeGameHeroAction> actions, final GtoRangeGameHeroAction gtoRangeGameHeroAction) {
        final GtoScore gtoScore = this.isProvidedGameJson() ? null : updateScore(actions, gtoRangeGameHeroAction);
        if (!isProvidedGameJson()) {
            updatePlayedSession(gtoScore);
            updateStreak();
        }

        showBackupNextButton();
        showOpenOverlayButton();
        renderResultOverlay(gtoRangeGameHeroAction, gtoScore);
        renderChosenActionSummary(actions, gtoRangeGameHeroAction);
    }

    /**
     * The first scored hand creates the stored session; later hands update it. Both pass the
     * percentage and change total read after updateScore has added this hand's score.
     */
    private void updatePlayedSession(GtoScore gtoScore) {
        if (this.playedSession == null) {
            this.playedSession =this.playedSessionService.createSession(this.gameServerCallType, gtoScore, gameSessionService.getGtoScorePercentageFrom0To1(), gameSessionService.getGtoScoreChangeTotal());
        } else {
            this.playedSession = this.playedSessionService.updateSession(this.playedSession, gtoScore, gameSessionService.getGtoScorePercentageFrom0To1(), gameSessionService.getGtoScoreChangeTotal());
        }
    }

    /**
     * Confirmation before leaving the session; "no" only closes the dialog.
     */
    private void promptUserToConfirmFinish() {
        new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(R.string.train_me_finished_confirmation_title)
                .setMessage(R.string.train_me_finished_confirmation_blurb)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        moveToFinishScreen();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Passes the whole session state to the finish screen as JSON and finishes this activity, so
     * Back does not return to the game.
     */
    private void moveToFinishScreen() {
        final Intent intent = new Intent(this, FinishedGtoTrainingActivity.class);
        final String json = JsonHandler.toJson(gameSessionService);
        intent.putExtra(FinishedGtoTrainingActivity.BUNDLE_KEY_GAME_SESSION, json);
        startActivity(intent);
        finish();
    }

    /**
     * Scores the chosen action. The streak is updated first, so the bonus counts this hand. A
     * GtoScore is built with the change, running totals from the latest stored score, and bounds
     * over the shown actions. It is saved locally, recorded as a played game, then sent to the
     * server on a separate thread. Returns the saved score.
     */
    private GtoScore updateScore(final List<GtoRangeGameHeroAction> actions, final GtoRangeGameHeroAction gtoRangeGameHeroAction) {
        if (gtoRangeGameHeroAction.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
            gameSessionService.incrementStreak();
        } else {
            gameSessionService.resetStreak();
        }
        BigDecimal gtoScoreChange = gtoRangeGameHeroAction.getGtoscore();
        final int streak = gameSessionService.getStreak();
        float extraStreakScoreBonus = 0.0f;
        // Bonus applies once the streak reaches BONUS_STREAK. Example: a streak three above it
        // gives index 3, bonus 0.39, so a base change of 1.20 becomes 1.59.
        if (streak - GameSessionService.BONUS_STREAK >= 0) {
            if (streak - GameSessionService.BONUS_STREAK >= EXTRA_STREAK_BONUS_SCORES.size()) {
                extraStreakScoreBonus = EXTRA_STREAK_BONUS_SCORES.get(EXTRA_STREAK_BONUS_SCORES.size() - 1);
            } else {
                extraStreakScoreBonus = EXTRA_STREAK_BONUS_SCORES.get(streak - GameSessionService.BONUS_STREAK);
            }
            PokerRangesPlusLogger.i("Streak [" + streak + "] gives extraStreak bonus value of [" + extraStreakScoreBonus + "]. Added to base score of [" + gtoScoreChange + "]");
            // new BigDecimal(float) keeps the float's exact binary value, which is slightly off
            // 0.39, so it is rounded to two places before being added.
            gtoScoreChange = gtoScoreChange.add(new BigDecimal(extraStreakScoreBonus).setScale(2, RoundingMode.HALF_UP));
        }
        if (streak > gameSessionService.getBestStreak()) {
            gameSessionService.setBestStreak(streak);
        }
        // The bonus used (zero below the threshold) is also added to the session's bonus tally.
        gameSessionService.addExtraGtoChangeBonusValue(extraStreakScoreBonus);
        // Read again for each hand rather than reusing onCreate's value, because each saved score
        // becomes the next hand's latest score and the totals build on it.
        final GtoScore latestScore = this.gtoScoreService.getLatestScore();
        final GtoScore gtoScore = new GtoScore();
        gtoScore.setCreatedOn(new Date());
        gtoScore.setSpotKey(currentGame.getMetadata().getKey());
        gtoScore.setNode(currentGame.getHero().getNode());
        gtoScore.setEvLossChange(gtoRangeGameHeroAction.getEvLoss());
        gtoScore.setGtoScoreChange(gtoScoreChange);
        BigDecimal gtoScoreTotal = null;
        BigDecimal evLossTotal = null;
        // With no stored score, the totals continue from the baseline 800 and zero EV loss.
        if (latestScore == null) {
            gtoScoreTotal = new BigDecimal(STARTING_GTO_SCORE).add(gtoScoreChange);
            evLossTotal = gtoRangeGameHeroAction.getEvLoss();
        } else {
            gtoScoreTotal = latestScore.getGtoScoreTotal().add(gtoScoreChange);
            evLossTotal = latestScore.getEvLossTotal().add(gtoRangeGameHeroAction.getEvLoss());
        }
        gtoScore.setEvLossTotal(evLossTotal);
        gtoScore.setGtoScoreTotal(gtoScoreTotal);

        gtoScore.setResultType(gtoRangeGameHeroAction.getAssessmentType());

        // Bounds over the shown actions: the maximum adds the same streak bonus to each action's
        // score, while the minimum score and the maximum EV loss use the raw values; comparisons
        // go through floatValue.
        for (final GtoRangeGameHeroAction possibleAction : actions) {
            final BigDecimal maximumPossibleGtoScore = possibleAction.getGtoscore().add(new BigDecimal(extraStreakScoreBonus));
            if (maximumPossibleGtoScore.floatValue() > gtoScore.getMaximumPossibleGtoScore().floatValue()) {
                gtoScore.setMaximumPossibleGtoScore(maximumPossibleGtoScore);
            }
            if (possibleAction.getGtoscore().floatValue() < gtoScore.getMinimumPossibleGtoScore().floatValue()) {
                gtoScore.setMinimumPossibleGtoScore(possibleAction.getGtoscore());
            }
            if (possibleAction.getEvLoss().floatValue() > gtoScore.getMaximumPossibleEvLoss().floatValue()) {
                gtoScore.setMaximumPossibleEvLoss(possibleAction.getEvLoss());
            }
        }

        // Example: a change of 1.59 with a minimum of 0.10 and a maximum of 2.39 gives 1.49 above
        // the minimum and a range of 2.29.
        gtoScore.setScoreAboveMinimumPossibleGtoScore(gtoScore.getGtoScoreChange().subtract(gtoScore.getMinimumPossibleGtoScore()));
        gtoScore.setMaximumGtoScoreRange(gtoScore.getMaximumPossibleGtoScore().subtract(gtoScore.getMinimumPossibleGtoScore()));

        this.gameSessionService.addScore(gtoScore);
        final GtoScore newGtoScore = this.gtoScoreService.saveScore(gtoScore);
        // The played game is stored with the call type and id; its spot key is what the server
        // submission below uses.
        final GtoPlayedGame playedGame = this.gtoPlayedGamesService.savePlayedGame(newGtoScore, currentGame, this.gameServerCallType, this.gameServerCallTypeId);
        final BigDecimal finalGtoChange = gtoScoreChange;

        // The submission runs on its own thread so the tap handler returns without waiting; its
        // outcome is not observed here.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                new ResultSubmissionService(GameActivity.this).submitScore(new SubmitResultScoreRequest(
                        playedGame.getSpotKey(),
                        usersAccountService.getUserAccountId(),
                        finalGtoChange,
                        gtoRangeGameHeroAction.getEvLoss()
                ));
            }
        };
        thread.start();
        return newGtoScore;
    }

    /**
     * The backup next button and the open-overlay button appear only after a choice;
     * conditionalRenderNextGame hides them again for the next hand.
     */
    private void showBackupNextButton() {
        findViewById(R.id.training_summary_backup_next_button).setVisibility(View.VISIBLE);
    }

    private void hideBackupNextButton() {
        findViewById(R.id.training_summary_backup_next_button).setVisibility(View.GONE);
    }
    private void showOpenOverlayButton() {
        findViewById(R.id.training_gto_results_open_overlay).setVisibility(View.VISIBLE);
    }

    private void hideOpenOverlayButton() {
        findViewById(R.id.training_gto_results_open_overlay).setVisibility(View.GONE);
    }

    /**
     * Fills and opens the result overlay. A null score means replay mode: the replay layout is
     * shown, the next button is hidden, the backup next button is made transparent, the replay
     * button appears, and finish closes at once. Otherwise it shows this hand's EV loss and score
     * change, the session totals, and finish asks for confirmation.
     */
    private void renderResultOverlay(final GtoRangeGameHeroAction action, final GtoScore score) {
        final View normalAssessmentContainer = findViewById(R.id.overlay_summary_assessment_container_normal);
        final View replayAssessmentContainer = findViewById(R.id.overlay_summary_assessment_container_replay);
        final TextView overlay_summary_assessment_type_text = findViewById(R.id.overlay_summary_assessment_type_text);
        overlay_summary_assessment_type_text.setText(action.getAssessmentType().getLabel());
        overlay_summary_assessment_type_text.setTextColor(getResources().getColor(action.getAssessmentType().getColorResourceId()));
        final TextView overlay_summary_assessment_type_text_replay = findViewById(R.id.overlay_summary_assessment_type_text_replay);
        overlay_summary_assessment_type_text_replay.setText(action.getAssessmentType().getLabel());
        overlay_summary_assessment_type_text_replay.setTextColor(getResources().getColor(action.getAssessmentType().getColorResourceId()));
        // One listener serves the next, backup next and replay buttons. In replay mode,
        // conditionalRenderNextGame parses the same JSON again, so "replay" shows the same hand.
        final View.OnClickListener nextGameClickEventListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                conditionalRenderNextGame();
            }
        };
        final View replayGameButton  = findViewById(R.id.replay_game_button);
        replayGameButton.setOnClickListener(nextGameClickEventListener);
        
        final View nextGameButton = findViewById(R.id.next_game_button);
        nextGameButton.setOnClickListener(nextGameClickEventListener);
        final View backupNextButton = findViewById(R.id.next_game_button_backup);
        backupNextButton.setOnClickListener(nextGameClickEventListener);

        if (score == null) {
            normalAssessmentContainer.setVisibility(View.GONE);
            replayAssessmentContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.finish_training_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    finish();
                }
            });
            nextGameButton.setVisibility(View.GONE);
            backupNextButton.setAlpha(0.0f);
            replayGameButton.setVisibility(View.VISIBLE);
        } else {
            normalAssessmentContainer.setVisibility(View.VISIBLE);
            replayAssessmentContainer.setVisibility(View.GONE);

            final TextView evLoss = findViewById(R.id.hand_result_ev_loss);
            evLoss.setText(score.getEvLossChangeLabel());
            evLoss.setTextColor(getColor(score.getResultType().getColorResourceId()));

            final TextView gtoScore = findViewById(R.id.hand_result_gto_score);
            gtoScore.setText(score.getGtoScoreChangeLabel());
            gtoScore.setTextColor(getColor(score.getResultType().getColorResourceId()));

            final TextView lifetime_ev_loss = findViewById(R.id.training_overlay_summary_assessment_totals_ev_loss);
            lifetime_ev_loss.setText(PokerRangeFormatter.formatForEvLoss(this.gameSessionService.getEvLossTotal()));

            final TextView lifetime_gto_score = findViewById(R.id.training_overlay_summary_assessment_totals_gto_score);
            lifetime_gto_score.setText(PokerRangeFormatter.formatForGtoChange(this.gameSessionService.getGtoScoreTotal()));

            nextGameButton.setVisibility(View.VISIBLE);
            backupNextButton.setAlpha(1.0f);
            replayGameButton.setVisibility(View.GONE);
            findViewById(R.id.finish_training_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    promptUserToConfirmFinish();
                }
            });
        }

        // The streak icon and count are set in both modes; the container is shown only when the
        // session service rates the streak high enough.
        final ImageView streakIcon = findViewById(R.id.overlay_summary_assessment_streak_icon);
        streakIcon.setImageTintList(this.getResources().getColorStateList(this.gameSessionService.getStreakTintColorResourceId(this.gameSessionService.getStreak())));
        
        final TextView overlay_summary_assessment_streak_text = findViewById(R.id.overlay_summary_assessment_streak_text);
        overlay_summary_assessment_streak_text.setText(String.valueOf(this.gameSessionService.getStreak()));

        final View streakLayout = findViewById(R.id.overlay_summary_assessment_streak_container);
        if (this.gameSessionService.isStreakHighEnoughToShowInSummary(this.gameSessionService.getStreak())) {
            streakLayout.setVisibility(View.VISIBLE);
        } else {
            streakLayout.setVisibility(View.GONE);
        }

        // Shows a loading state while the share link and image are made; both the success and the
        // failure listener hide it. The share title is the formatted average stack, "BB - ", then
        // the game type label, and the subtitle is the hero's seat label.
        findViewById(R.id.share_hand_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showLoading();
                ShareHandHelper.shareHand(
                        GameActivity.this,
                        widthPixels,
                        heightOfTableBitmap,
                        currentGame,
                        new OnSuccessfulShareLinkCreatedListener() {
                            @Override
                            public void onEvent(final String url, final File bitmap) {
                                final HrcMetadata metadata = currentGame.getHrcMetadata();
                                final String bigBlinds = PokerRangeFormatter.formatForBigBlinds(new BigDecimal(metadata.getAverageStacksize()));
                                shareService.shareHand(
                                        bigBlinds + "BB - " + metadata.getGameTypeLabel(),
                                        currentGame.getHero().getSeat().getLabel(),
                                        url,
                                        bitmap);
                                hideLoading();
                            }
                        },
                        new PokerRangesPlusGeneralListener() {
                            @Override
                            public void onEvent() {
                                hideLoading();
                            }
                        }
                );
            }
        });

        // The label is the metadata label in upper case, replaced by the drill title for drill
        // sessions or the game's own name for user games.
        findViewById(R.id.more_info_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                String label = currentGame.getMetadata().getLabel().toUpperCase();
                 if (gameServerCallType == GameServerCallType.DRILLS) {
                     label = screenTitle;
                } else if (currentGame.getMetadata().getGameType() == GameType.USER) {
                    label = currentGame.getMetadata().getName();
                }
                GameMoreInfoActivity.openMoreInfo(GameActivity.this, currentGame, label);
            }
        });

        // The overlay opens after every choice; the close and open buttons wired in onCreate
        // toggle it afterwards.
        showOverlaySummaryContainer();
    }

    private void showOverlaySummaryContainer() {
        findViewById(R.id.overlay_summary_container).setVisibility(View.VISIBLE);
    }

    private void hideOverlaySummaryContainer() {
        findViewById(R.id.overlay_summary_container).setVisibility(View.GONE);
    }

    /**
     * Replaces the choice buttons with a summary of the same actions: the chosen one at full
     * opacity with the chosen background, the rest at half opacity, each with an assessment icon,
     * frequency and EV. No click listeners are attached, so the choice cannot be changed.
     */
    private void renderChosenActionSummary(final List<GtoRangeGameHeroAction> actions, final GtoRangeGameHeroAction gtoRangeGameHeroAction) {
        final Map<OptimisedActionType, Integer> buttonColors = new HashMap<>();
        buttonColors.put(OptimisedActionType.C, R.drawable.training_available_action_button_button_bg_check);
        buttonColors.put(OptimisedActionType.X, R.drawable.training_available_action_button_button_bg_check);
        buttonColors.put(OptimisedActionType.F, R.drawable.training_available_action_button_button_bg_fold);
        buttonColors.put(OptimisedActionType.B, R.drawable.training_available_action_button_button_bg_raise);
        buttonColors.put(OptimisedActionType.R, R.drawable.training_available_action_button_button_bg_raise);
        buttonColors.put(OptimisedActionType.A, R.drawable.training_available_action_button_button_bg_allin);
        final ViewGroup container = findViewById(R.id.bottom_trainer_container);
        container.removeAllViews();
        for (final GtoRangeGameHeroAction action : actions) {
            final View actionButton = getLayoutInflater().inflate(R.layout.training_available_action_button, null);

            actionButton.findViewById(R.id.training_available_action_button_result_badge_container).setAlpha(1.0f);
            final TextView label = actionButton.findViewById(R.id.training_available_action_button_action_label);
            label.setText(action.getType().getLabel());
            final TextView amount = actionButton.findViewById(R.id.training_available_action_button_amount);
            if (action.getType().isShowAmount()) {
                amount.setText(new BigBlindValue(action.getAmount()).toString());
            } else {
                amount.setText("");
            }
            final View button = actionButton.findViewById(R.id.training_available_action_button_button);
            button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_faded);

            final ImageView resultIcon = actionButton.findViewById(R.id.training_available_action_button_result_badge);

            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                button.setAlpha(1.0f);
            }

            // equals finds the button for the action the user picked among the shown ones.
            if (action.equals(gtoRangeGameHeroAction)) {
                button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_chosen);
                actionButton.setAlpha(1.0f);
            } else {
                button.setBackgroundResource(R.drawable.training_available_action_button_button_bg_faded);
                actionButton.setAlpha(0.5f);
            }

            // Only CORRECT, OK and MISTAKE get an icon and tint; any other assessment leaves the
            // badge image unset.
            if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.CORRECT) {
                resultIcon.setImageResource(R.drawable.ic_result_correct);
                resultIcon.setImageTintList(this.getResources().getColorStateList(R.color.train_me_feedback_correct));
            } else if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.OK) {
                resultIcon.setImageResource(R.drawable.ic_result_ok);
                resultIcon.setImageTintList(this.getResources().getColorStateList(R.color.train_me_feedback_ok));
            } else if (action.getAssessmentType() == GtoRangeGameActionChoiceAssessmentType.MISTAKE) {
                resultIcon.setImageResource(R.drawable.ic_result_mistake);
                resultIcon.setImageTintList(this.getResources().getColorStateList(R.color.train_me_feedback_wrong));
            }

            final TextView frequency = actionButton.findViewById(R.id.training_available_action_button_frequency);
            // Frequency is a 0 to 1 fraction scaled to a percentage: 0.35 becomes 35 before
            // formatting, then "%" is appended.
            frequency.setText(PokerRangeFormatter.formatForFrequency(action.getFrequency().multiply(new BigDecimal(100))) + "%");

            final TextView ev = actionButton.findViewById(R.id.training_available_action_button_ev);
            ev.setText(PokerRangeFormatter.formatForEv(action.getEv()) + " EV");

            container.addView(actionButton);
        }
    }

    /**
     * Keeps the rendered bitmaps, shows the default table image and refreshes the header streak.
     */
    private void renderPuzzle(final GtoTableBitmaps gtoTableBitmap) {
        this.gameTableBitmap = gtoTableBitmap;
        showGameTable(gtoTableBitmap.getDefaultTableImage(), gtoTableBitmap.getSeatCoOrdinates());

        updateStreak();
    }

    /**
     * The header streak icon and number share one colour, which the session service picks from the
     * current streak.
     */
    private void updateStreak() {
        final int streak = gameSessionService.getStreak();
        final ImageView streakIcon = findViewById(R.id.training_gto_streaks);
        streakIcon.setImageTintList(this.getColorStateList(this.gameSessionService.getStreakTintColorResourceId(streak)));
        final TextView streaks = findViewById(R.id.training_streaks_text);
        streaks.setText(String.valueOf(streak));
        streaks.setTextColor(this.getColor(this.gameSessionService.getStreakTintColorResourceId(streak)));
    }

    /**
     * Shows the number of the hand about to be played: the session's hand total plus one, so after
     * 3 hands it reads "#4".
     */
    private void updateCurrentHandCounter() {
        final TextView handNum = findViewById(R.id.training_games_played_text);
        handNum.setText("#" + String.valueOf(gameSessionService.getTotalHands() + 1));
    }

    /**
     * Rebuilds the action history strip: one item per earlier action, with the seat label and
     * action label, plus the amount in big blinds when that action type shows amounts.
     */
    private void refreshPastSequence(final GtoRangeGame gtoRangeGame) {
        this.training_action_history_container.removeAllViews();
        for (final GtoRangeGamePastSequence gtoRangeGamePastSequence : gtoRangeGame.getPastSequence()) {
            final ViewGroup historyItem = (ViewGroup) getLayoutInflater().inflate(R.layout.range_chart_history_item, null);
            ((TextView) historyItem.findViewById(R.id.seat_name_label)).setText(gtoRangeGamePastSequence.getSeat().getLabel());
            String actionTypeLabel = gtoRangeGamePastSequence.getType().getLabel();
            if (gtoRangeGamePastSequence.getType().isShowAmount()) {
                actionTypeLabel += " " + PokerRangeFormatter.formatForBigBlinds(gtoRangeGamePastSequence.getAmount());
            }
            ((TextView) historyItem.findViewById(R.id.action_type_label)).setText(actionTypeLabel);
            this.training_action_history_container.addView(historyItem);
        }
        fullScrollActionHistory();
    }

    /**
     * The scroll is posted so it runs after the newly added history items are laid out; scrolling
     * at once would use the old content width. Scrolling fully right brings the latest action into
     * view.
     */
    private void fullScrollActionHistory() {
        final HorizontalScrollView training_gto_action_scroller = findViewById(R.id.training_gto_action_scroller);
        training_gto_action_scroller.setSmoothScrollingEnabled(true);
        training_gto_action_scroller.post(new Runnable() {
            @Override
            public void run() {
                training_gto_action_scroller.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private void showGameTable(final Bitmap defaultTableImage, final List<GameSeatCoOrdinate> seatCoOrdinates) {
        this.train_me_table_view.setImageBitmap(defaultTableImage);
        this.train_me_table_view.setVisibility(View.VISIBLE);
    }

    /**
     * Has GtoRangeGameCreator fill the cache for this call type and id away from the UI thread and
     * return how many games are queued. For a blocking load, a null or zero result shows the
     * no-connection prompt with a retry, and a positive count calls conditionalRenderNextGame
     * again, which then uses the cache. Non-blocking loads only log the count.
     */
    private void loadMoreGames(final boolean loadWithBlock) {
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<Integer>() {
            @Override
            public Integer doWorkInBackground() throws FeatureLockedException {
                PokerRangesPlusLogger.i("Loading games from server.");
                final int totalGamesInQueue = new GtoRangeGameCreator(GameActivity.this).loadGamesIfRequired(gameServerCallType, gameServerCallTypeId);
                PokerRangesPlusLogger.i("Finished loading games. Total cached games: [" + totalGamesInQueue + "]");
                return totalGamesInQueue;
            }
        }, new ProgressBarEnabledUiWork<Integer>() {
            @Override
            public void doWorkInForeground(final Integer result) {
                if (loadWithBlock) {
                    if (result == null || result == 0) {
                        noInternetConnection(new PokerRangesPlusGeneralListener() {
                            @Override
                            public void onEvent() {
                                conditionalRenderNextGame();
                            }
                        });
                    } else {
                        PokerRangesPlusLogger.i("Load was performed in FOREGROUND with [" + result + "] cached games now in DB. Rendering now.");
                        conditionalRenderNextGame();
                    }
                } else {
                    PokerRangesPlusLogger.i("Load was performed in background with [" + result + "] cached games now in DB. Not doing anything since in background");
                }
            }
        }, loadWithBlock);
    }

    /**
     * A title passed in the intent wins; a null or blank one falls back to the base class title.
     */
    @Override
    protected String getScreenTitle() {
        if (StringUtils.isNotBlank(screenTitle)) {
            return screenTitle;
        }

        return super.getScreenTitle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.game_title;
    }

    /**
     * This screen has no navigation drawer button.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
