/*
 * Rebuilds a GameSessionService from the JSON passed under BUNDLE_KEY_GAME_SESSION, then displays
 * it once in onCreate. The display shows the session's score as a coloured percentage with an
 * assessment label, a block of per-session totals, and a close button that finishes the screen.
 * Nothing is stored or sent back.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

/**
 * The summary of a finished training session, read from the session's JSON.
 */
public class FinishedGtoTrainingActivity extends AbstractPokerRangesPlusActivity {

    /**
     * This key is public so the launching screen can put the session JSON under the same name this
     * screen reads.
     */
    public static final String BUNDLE_KEY_GAME_SESSION = "FinishedGtoTrainingActivity.BUNDLE_KEY_GAME_SESSION";

    private GameSessionService session;

    @Override
    protected boolean performFirstInit() {
        String json = getIntent().getStringExtra(BUNDLE_KEY_GAME_SESSION);
        // A missing or blank extra makes the screen refuse to initialise, and session then stays
        // null.
        if (StringUtils.isBlank(json)) {
            return false;
        }
        session = JsonHandler.fromJson(json, GameSessionService.class);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // session is null whenever performFirstInit failed, and every view below reads from it, so
        // onCreate stops here.
        if (session == null) {
            return;
        }
        // The score object supplies both the 0 to 100 figure shown and the result type that picks
        // the colour and label.
        GtorScore gtorScore = session.getGtoScorePercentageFrom0To1();
        TextView accuracy = findViewById(R.id.finished_training_accuracy);
        accuracy.setText(PokerRangeFormatter.formatForPercentage(gtorScore.getPercentageFrom0To100()) + "%");
        // Colour and assessment label both come from the same result type, so they always match.
        // The details below are one plain string with one figure per line, and three GTOR lines
        // share formatForGtoChange.
        accuracy.setTextColor(getColor(gtorScore.getResultType().getColorResourceId()));
        ((TextView) findViewById(R.id.finished_training_assessment)).setText(gtorScore.getResultType().getLabel());
        ((TextView) findViewById(R.id.finished_training_details)).setText(
                "Hands: " + session.getTotalHands()
                        + "\nCorrect / OK / Mistakes: " + session.getCorrects() + " / " + session.getOks() + " / " + session.getMistakes()
                        + "\nGTOR change: " + PokerRangeFormatter.formatForGtoChange(session.getGtoScoreChangeTotal())
                        + "\nStreak bonus: " + PokerRangeFormatter.formatForGtoChange(session.getExtraGtoChangeBonusTotal())
                        + "\nEV loss: " + PokerRangeFormatter.formatForEvLoss(session.getEvLossChangeTotal()) + " BB"
                        + "\nBest streak: " + session.getBestStreak()
                        + "\nGTOR score: " + PokerRangeFormatter.formatForGtoChange(session.getGtoScoreTotal()));
        findViewById(R.id.finished_training_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing only closes this summary and returns to the screen beneath it.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.finished_gto_training;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.finished_training_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
