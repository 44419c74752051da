/*
 * Sets a view to half opacity when a press starts and back to full opacity on release or cancel;
 * other events leave alpha unchanged.
 */
package com.calnenia.pokerrangesplus.ui.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed. Returns false so the view's click listener still runs.
 */
public class OnTouchChangeAlphaListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.5f;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel also restores opacity, so a gesture taken over by a parent does not leave the
            // view dimmed.
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1f);
                break;
        }
        return false;
    }
}
