/*
 * Offers two training choices in a list dialog. Both start the trainer with a filter on the spot's
 * game type, and only the first choice also narrows the filter to the viewed spot's key. Cancel
 * closes the dialog without starting anything.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.filter.saved.TrainingFilterCriteria;
import com.calnenia.pokerrangesplus.ui.trainer.GameActivity;

/**
 * From a range viewer's menu: train on the spot being viewed, or on every spot of its game type.
 */
public class ShowSpotTrainingOptionsDialog {

    private final Activity activity;
    private final GameType gameType;
    private final String spotKey;

    public ShowSpotTrainingOptionsDialog(Activity activity, GameType gameType, String spotKey) {
        this.activity = activity;
        this.gameType = gameType;
        this.spotKey = spotKey;
    }

    public void show() {
        // The order of this array matters: the click handler treats index 0 as "this spot" and any
        // other index as "all spots of the type".
        String[] options = {
                activity.getString(R.string.spot_training_this_spot),
                activity.getString(R.string.spot_training_all_spots_of_type, gameType.getLabel())
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.spot_training_title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A fresh criteria object is built on every click, so choosing one option
                        // never carries spot keys over from an earlier choice.
                        TrainingFilterCriteria criteria = new TrainingFilterCriteria();
                        criteria.setGameType(gameType);
                        // Index 1 leaves the criteria's spot key list as the constructor made it,
                        // so the filter narrows only by game type.
                        if (which == 0) {
                            criteria.getSpotKeys().add(spotKey);
                        }
                        GameActivity.startWithFilter(activity, criteria);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
