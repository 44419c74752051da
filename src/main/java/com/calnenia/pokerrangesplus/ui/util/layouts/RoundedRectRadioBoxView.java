/*
 * A radio-style box: switching one on switches the other boxes in its group off. Each box holds
 * its own group set, which callers fill through getAllViewsInGroup, and toggleOn walks that set.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * A rounded-rect radio box: switching it on switches the other boxes of its group off.
 */
public class RoundedRectRadioBoxView extends RoundedRectToggleView {

    private final Set<RoundedRectRadioBoxView> allViewsInGroup = new HashSet<>();
    private RoundedRectRadioBoxListener listener;

    public RoundedRectRadioBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onTapped() {
        // Tapping a box that is already on does nothing, so it cannot be tapped off and the
        // listener is not told twice.
        if (!isOn()) {
            toggleOn();
        }
    }

    /**
     * Switches this box on, the rest of the group off, and tells the listener.
     */
    public void toggleOn() {
        for (RoundedRectRadioBoxView other : allViewsInGroup) {
            if (other != this) {
                // The other boxes are switched off without telling their listeners.
                other.toggleOffNoListener();
            }
        }
        setOn(true);
        if (listener != null) {
            listener.onEvent(true);
        }
    }

    public void toggleOffNoListener() {
        setOn(false);
    }

    /**
     * The live, mutable group, this box included once added.
     */
    public Set<RoundedRectRadioBoxView> getAllViewsInGroup() {
        return allViewsInGroup;
    }

    public void setRoundedRectRadioBoxListener(RoundedRectRadioBoxListener listener) {
        this.listener = listener;
    }
}
