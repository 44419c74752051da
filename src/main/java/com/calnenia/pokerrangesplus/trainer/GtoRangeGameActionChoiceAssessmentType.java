/*
 * Three-level grade of an answer, each carrying display text and an Android colour resource id for
 * the feedback.
 */
package com.calnenia.pokerrangesplus.trainer;

import com.calnenia.pokerrangesplus.R;

/**
 * How good a trainer answer is. The name is the JSON value and the stored value of the score and
 * session tables.
 */
public enum GtoRangeGameActionChoiceAssessmentType {

    CORRECT("Correct", R.color.train_me_feedback_correct),
    OK("OK", R.color.train_me_feedback_ok),
    MISTAKE("Mistake", R.color.train_me_feedback_wrong);

    private final String label;
    private final int colorResourceId;

    GtoRangeGameActionChoiceAssessmentType(String label, int colorResourceId) {
        this.label = label;
        this.colorResourceId = colorResourceId;
    }

    public String getLabel() {
        return label;
    }

    /**
     * This is a resource id, not a colour value; resolve it through the app's resources before
     * drawing.
     */
    public int getColorResourceId() {
        return colorResourceId;
    }
}
