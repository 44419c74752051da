/*
 * Renders a full-row main menu card that starts the activity class given at construction when its
 * card_view child is tapped. Its sort position is an integer read from a resource once in the
 * constructor.
 */
package com.calnenia.pokerrangesplus.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calnenia.pokerrangesplus.R;

public class MainMenuLivePlayCard1Renderer implements MenuCardRenderer {

    private Activity activity;
    private Class activityClazz;
    private int order;

    public MainMenuLivePlayCard1Renderer(Activity activity, Class activityClazz, int orderResourceId) {
        this.activity = activity;
        this.activityClazz = activityClazz;
        this.order = activity.getResources().getInteger(orderResourceId);
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public void render(View view) {

        // The listener is set on the card_view child, not on the passed root, so only taps inside
        // that child open the activity.
        View cardView = view.findViewById(R.id.card_view);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new explicit intent is built on each tap, so activityClazz must be an activity
                // the platform can start, or startActivity throws.
                activity.startActivity(new Intent(activity, activityClazz));
            }
        });
    }

    @Override
    public boolean fullRowCard() {
        return true;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_main_screen_liveplay_card_1;
    }
}
