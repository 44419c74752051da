/*
 * Renders a full-row menu card that calls openPloPlus on a CrossPromotionService when tapped. The
 * card's layout is fixed, and its sort position is an integer read from a resource when the
 * renderer is built.
 */
package com.calnenia.pokerrangesplus.ui.menu;

import android.app.Activity;
import android.view.View;

import com.calnenia.pokerrangesplus.R;
import com.calnenia.pokerrangesplus.util.CrossPromotionService;

public class CrossPromoteMenuCardRenderer implements MenuCardRenderer {

    private final Activity activity;
    private final int order;
    private final CrossPromotionService crossPromotionService;

    public CrossPromoteMenuCardRenderer(Activity activity, int orderResourceId) {
        this.activity = activity;
        // The resource id is resolved to its integer value once, here, so getOrder returns that
        // value and not the id.
        this.order = activity.getResources().getInteger(orderResourceId);
        crossPromotionService = new CrossPromotionService(activity);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.menu_cross_promote_plo_plus_screen_card;
    }

    @Override
    public void render(View view) {
        // The listener goes on the root view passed in, so a tap anywhere on the card triggers it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crossPromotionService.openPloPlus();
            }
        });
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public boolean fullRowCard() {
        return true;
    }
}
