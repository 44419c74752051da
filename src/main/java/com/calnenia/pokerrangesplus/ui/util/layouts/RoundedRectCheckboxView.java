/*
 * A check box whose taps pass one of two gates. An on box asks the any-listener before it switches
 * off, and an off box must be an enabled choice before it switches on. The listener hears only
 * taps that changed the state; the NoListener and enable methods change things silently.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rounded-rect check box. A tap switches it and tells the listener; a disabled box cannot be
 * switched on, and an "any" box is kept on while its any-listener says it cannot be turned off.
 */
public class RoundedRectCheckboxView extends RoundedRectToggleView {

    private RoundedRectCheckboxListener listener;
    private RoundedRectCheckboxAnyListener anyButtonListener;

    public RoundedRectCheckboxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onTapped() {
        if (isOn()) {
            if (anyButtonListener != null && !anyButtonListener.canBeTurnedOff()) {
                return;
            }
            setOn(false);
        } else {
            if (!isEnabledChoice()) {
                return;
            }
            setOn(true);
        }
        // Reached only when the state changed, so the listener gets the new state and never a
        // repeat.
        if (listener != null) {
            listener.onEvent(isOn());
        }
    }

    public void toggleOnNoListener() {
        setOn(true);
    }

    public void toggleOffNoListener() {
        setOn(false);
    }

    public void toggleEnabled() {
        setEnabledChoice(true);
    }

    /**
     * Disabling only blocks switching on by tap; a box that is already on can still be tapped off.
     */
    public void toggleDisabled() {
        setEnabledChoice(false);
    }

    public void setRoundedRectCheckboxListener(RoundedRectCheckboxListener listener) {
        this.listener = listener;
    }

    public void setAnyButtonListener(RoundedRectCheckboxAnyListener anyButtonListener) {
        this.anyButtonListener = anyButtonListener;
    }
}
