/*
 * Turns one training game into a bug report's subject line and details, so the hand can be found
 * again from the report.
 */
package com.calnenia.pokerrangesplus.ui.trainer;

import com.calnenia.pokerrangesplus.bugreport.BugReport;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

/**
 * A bug report about a training hand: names the spot, node and hand, and carries the game JSON.
 */
public class TrainingGtoBugReport implements BugReport {

    private final GtoRangeGame game;

    public TrainingGtoBugReport(GtoRangeGame game) {
        this.game = game;
    }

    @Override
    public String getSubject() {
        // The seat is concatenated as the SeatPosition object itself, through its toString, while
        // the hand uses its label. The metadata, hero and hand must all be non-null.
        return "training hand " + game.getMetadata().getKey() + " / node " + game.getHero().getNode() + " / " + game.getHero().getSeat() + " " + game.getHero().getHand().getLabel();
    }

    @Override
    public String getDetails() {
        // Prefers the stored original JSON when there is one, and otherwise serialises the game
        // anew.
        return "game: " + (game.getOriginalJson() != null ? game.getOriginalJson() : JsonHandler.toJson(game));
    }
}
