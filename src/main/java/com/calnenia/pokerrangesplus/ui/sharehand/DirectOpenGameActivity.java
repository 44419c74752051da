/*
 * Takes a serialized game from the launching intent and, when it is present, decodes it and
 * replaces this screen with a task stack of the home screen under the game's more-info screen.
 * When the extra is missing or blank, it shows a failure dialog whose dismissal finishes this
 * activity. The "i" extra is only logged and plays no part in which screen opens.
 */
package com.calnenia.pokerrangesplus.ui.sharehand;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.trainer.GtoRangeGame;
import com.calnenia.pokerrangesplus.ui.HomeActivity;
import com.calnenia.pokerrangesplus.ui.trainer.GameMoreInfoActivity;
import com.calnenia.pokerrangesplus.ui.util.GenericFailureMessageDialog;
import com.calnenia.pokerrangesplus.ui.util.NavigationBarHelper;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusGeneralListener;
import com.calnenia.pokerrangesplus.util.PokerRangesPlusLogger;
import com.calnenia.pokerrangesplus.util.json.JsonHandler;

import org.apache.commons.lang3.StringUtils;

public class DirectOpenGameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receive_external_share_hand_link);
        NavigationBarHelper.styleWithBackgroundPrimary(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        Intent intent = getIntent();
        String nodeId = intent.getStringExtra("i");
        String serializedGame = intent.getStringExtra("serializedGameJson");
        PokerRangesPlusLogger.i("Received external share hand link info with nodeID: " + nodeId);

        // isNotBlank is false for null, empty and whitespace-only strings, so a launch without the
        // "serializedGameJson" extra always ends at the failure dialog rather than reaching the
        // JSON parser.
        if (StringUtils.isNotBlank(serializedGame)) {
            openRange(serializedGame);
        } else {
            this.errorAndFail();
        }
    }

    private void errorAndFail() {
        new GenericFailureMessageDialog(this, "FAILED TO FETCH RANGE", "Could not load range. Please try again.", new PokerRangesPlusGeneralListener() {
            @Override
            public void onEvent() {
                DirectOpenGameActivity.this.finish();
            }
        }).show();
    }

    private void openRange(String serializedGame) {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        GtoRangeGame gtoRangeGame = JsonHandler.fromJson(serializedGame, GtoRangeGame.class);

        // The game's metadata label is passed upper-cased to the more-info intent factory, so the
        // label must be set on the decoded game.
        Intent moreInfoActivityIntent = GameMoreInfoActivity.getIntentForOpenMoreInfo(this, gtoRangeGame, gtoRangeGame.getMetadata().getLabel().toUpperCase());

        // Home is added before more-info so it sits beneath it; pressing back from more-info then
        // lands on home. The finish call that follows removes this activity from the stack.
        TaskStackBuilder taskBuilder = TaskStackBuilder.create(this);
        taskBuilder.addNextIntent(homeIntent);
        taskBuilder.addNextIntent(moreInfoActivityIntent);
        taskBuilder.startActivities();
        finish();
    }
}
