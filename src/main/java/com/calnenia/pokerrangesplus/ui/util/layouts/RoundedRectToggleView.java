/*
 * Draws a centred text label inside a rounded rectangle whose look follows two flags. The on flag
 * picks a filled shape in the choice colour or the off fill colour, with matching text colours,
 * and a disabled choice is drawn at 35% opacity. Each setter stores its flag and then rebuilds the
 * whole background, so the look always matches the state. Taps go straight to the subclass's
 * onTapped.
 */
package com.calnenia.pokerrangesplus.ui.util.layouts;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.calnenia.pokerrangesplus.R;

/**
 * A text in a rounded rectangle that is on (filled) or off (outlined), and enabled or disabled
 * (faded). Subclasses decide what a tap does.
 */
abstract class RoundedRectToggleView extends TextView {

    /**
     * Starts false, so a new view is drawn off until setOn(true) is called.
     */
    private boolean on;
    private boolean enabledChoice = true;

    RoundedRectToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // The listener does not check enabledChoice, so onTapped runs for faded choices too.
        setOnClickListener(v -> onTapped());
        // Renders once here so the view has its off, enabled look before any setter runs.
        render();
    }

    abstract void onTapped();

    boolean isOn() {
        return on;
    }

    boolean isEnabledChoice() {
        return enabledChoice;
    }

    void setOn(boolean on) {
        this.on = on;
        render();
    }

    void setEnabledChoice(boolean enabledChoice) {
        this.enabledChoice = enabledChoice;
        render();
    }

    private void render() {
        int color = getResources().getColor(R.color.rounded_rect_choice, null);
        GradientDrawable shape = new GradientDrawable();
        // Sizes are in dp and scaled by screen density; at density 2 the corners get a 24 px
        // radius and the outline is 4 px wide.
        shape.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        shape.setStroke((int) (2 * getResources().getDisplayMetrics().density), color);
        // The outline always uses the choice colour, so an off view still shows a coloured border
        // around a different fill.
        shape.setColor(on ? color : getResources().getColor(R.color.rounded_rect_choice_off, null));
        setBackground(shape);
        setTextColor(getResources().getColor(on ? R.color.rounded_rect_choice_text_on : R.color.rounded_rect_choice_text_off, null));
        setAlpha(enabledChoice ? 1f : 0.35f);
    }
}
