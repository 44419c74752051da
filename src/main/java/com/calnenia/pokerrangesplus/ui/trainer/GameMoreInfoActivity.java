/*
 * Shows one dealt training hand in detail. A caller builds the intent with
 * getIntentForOpenMoreInfo or openMoreInfo, which serialise the game to JSON and pass it with a
 * label as extras. performFirstInit reads the JSON back into the game field, and onCreate then
 * fills the header text and adds one inflated row per hero answer. The game field is the only
 * state the two steps share, so onCreate fills nothing while it is still null.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.spots.BigBlindValue;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameHero;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGameHeroAction;
import com.calnenia.pokerrangesplus.util.PokerRangeFormatter;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * A dealt hand in detail: the spot label, the hero's seat and hand, and every answer with its
 * frequency, EV and assessment.
 */
public class GameMoreInfoActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Both extra keys carry the class name as a prefix, which keeps them apart from other screens'
     * extras on the same intent.
     */
    private static final String GAME_JSON = "GameMoreInfoActivity.GAME_JSON";
    private static final String LABEL = "GameMoreInfoActivity.LABEL";

    private GtoRangeGame game;

    /**
     * The game travels as a JSON string, not as an object, so it must survive a JsonHandler round
     * trip for this screen to show it.
     */
    public static Intent getIntentForOpenMoreInfo(Context context, GtoRangeGame game, String label) {
        Intent intent = new Intent(context, GameMoreInfoActivity.class);
        intent.putExtra(GAME_JSON, JsonHandler.toJson(game));
        intent.putExtra(LABEL, label);
        return intent;
    }

    public static void openMoreInfo(Activity parent, GtoRangeGame game, String label) {
        parent.startActivity(getIntentForOpenMoreInfo(parent, game, label));
    }

    @Override
    protected boolean performFirstInit() {
        String json = getIntent().getStringExtra(GAME_JSON);
        // A missing or blank extra returns false without touching game, so game stays null.
        if (StringUtils.isBlank(json)) {
            return false;
        }
        game = JsonHandler.fromJson(json, GtoRangeGame.class);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // game is null when the JSON extra was blank, and the views then keep their layout
        // defaults.
        if (game == null) {
            return;
        }
        ((TextView) findViewById(R.id.game_more_info_label)).setText(getIntent().getStringExtra(LABEL));
        GtoRangeGameHero hero = game.getHero();
        // Builds the seat label, " with ", then the hand label, or "?" when the hero has no hand.
        // Hole cards are appended only when present, and the preflop action type only when
        // present, on its own line.
        String hand = hero.getSeat().getLabel() + " with " + (hero.getHand() == null ? "?" : hero.getHand().getLabel());
        if (hero.getHoleCards() != null) {
            hand += " (" + hero.getHoleCards() + ")";
        }
        if (game.getPreflopActionType() != null) {
            hand += "\n" + game.getPreflopActionType().getLabel();
        }
        ((TextView) findViewById(R.id.game_more_info_hand)).setText(hand + "\nPot " + new BigBlindValue(game.getPotSize()));
        ViewGroup actions = findViewById(R.id.game_more_info_actions);
        for (GtoRangeGameHeroAction action : hero.getActions()) {
            // attachToRoot is false, so the call returns the row itself and its children can be
            // looked up before it is added once at the end of the loop. The parent is still passed
            // so that the row gets its layout parameters.
            View row = getLayoutInflater().inflate(R.layout.game_more_info_action_row, actions, false);
            // Each row shows a label, frequency, EV and assessment. The frequency is held as a
            // fraction and multiplied by 100 before formatting, so 0.35 is formatted from 35 and
            // then gets a "%" suffix.
            String label = action.getType().getLabel();
            // Only action types flagged to show an amount get their big-blind size appended to the
            // label.
            if (action.getType().isShowAmount()) {
                label += " " + new BigBlindValue(action.getAmount());
            }
            ((TextView) row.findViewById(R.id.game_more_info_action_label)).setText(label);
            ((TextView) row.findViewById(R.id.game_more_info_action_frequency)).setText(PokerRangeFormatter.formatForFrequency(action.getFrequency().multiply(new BigDecimal(100))) + "%");
            ((TextView) row.findViewById(R.id.game_more_info_action_ev)).setText(PokerRangeFormatter.formatForEv(action.getEv()) + " EV");
            TextView assessment = row.findViewById(R.id.game_more_info_action_assessment);
            assessment.setText(action.getAssessmentType().getLabel());
            assessment.setTextColor(getColor(action.getAssessmentType().getColorResourceId()));
            actions.addView(row);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.game_more_info;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.game_more_info_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
