/*
 * Each menu card supplies a layout id, fills a view in render, and gives its order and row width.
 */
package com.calnenia.pokerrangesplus.ui.menu;

import android.view.View;

/**
 * A card of the main menu: its layout, how it is filled and where it is placed.
 */
public interface MenuCardRenderer {

    int getLayoutResourceId();

    void render(View view);

    int getOrder();

    boolean fullRowCard();
}
