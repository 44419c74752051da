/*
 * Defines the six solver actions, each carrying a label, whether an amount is shown, a button sort
 * position and two Android colour resource ids. The constructor stores these fixed values, and the
 * getters expose them for charts and trainer buttons. Check and call share one highlight colour
 * and bet and raise another, so only fold and all-in have tints of their own.
 */
package com.calnenia.pokerrangesplus.spots.optimised;

/**
 * A preflop action as the solver names it; the constant name is the JSON value. Bet, raise and
 * all-in carry an amount in big blinds, which is shown next to the label.
 */
public enum OptimisedActionType {

    // The constant R hides the generated R class here, so resources are named in full.

    F("Fold", false, 0, com.calnenia.pokerrangesplus.R.color.optimised_action_fold, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_fold),
    /**
     * Check and call sort between fold and the aggressive actions.
     */
    X("Check", false, 1, com.calnenia.pokerrangesplus.R.color.optimised_action_check, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_passive),
    C("Call", false, 2, com.calnenia.pokerrangesplus.R.color.optimised_action_call, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_passive),
    /**
     * Bet, raise and all-in are the only types with showAmount set to true.
     */
    B("Bet", true, 3, com.calnenia.pokerrangesplus.R.color.optimised_action_bet, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_aggressive),
    R("Raise", true, 4, com.calnenia.pokerrangesplus.R.color.optimised_action_raise, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_aggressive),
    A("All-in", true, 5, com.calnenia.pokerrangesplus.R.color.optimised_action_allin, com.calnenia.pokerrangesplus.R.color.optimised_action_highlight_allin);

    /**
     * Plain English text fixed here rather than read from string resources, so it is not
     * translated.
     */
    private final String label;
    private final boolean showAmount;
    /**
     * Trainer buttons are laid out in ascending order: fold first, passive, then aggressive, all-in
     * last.
     */
    private final int actionButtonsSortOrder;
    /**
     * Resource ids from the generated R class; turning them into colours needs an Android Context.
     */
    private final int colorResourceId;
    private final int highlightColorResourceId;

    OptimisedActionType(String label, boolean showAmount, int actionButtonsSortOrder, int colorResourceId, int highlightColorResourceId) {
        this.label = label;
        this.showAmount = showAmount;
        this.actionButtonsSortOrder = actionButtonsSortOrder;
        this.colorResourceId = colorResourceId;
        this.highlightColorResourceId = highlightColorResourceId;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShowAmount() {
        return showAmount;
    }

    /**
     * The values 0 to 5 follow declaration order, so ordinal() would give the same numbers today;
     * the explicit field keeps button order separate from constant order.
     */
    public int getActionButtonsSortOrder() {
        return actionButtonsSortOrder;
    }

    /**
     * Colour of the action in range charts and legends.
     */
    public int getColorResourceId() {
        return colorResourceId;
    }

    /**
     * Tint of the trainer's answer button for this action.
     */
    public int getHighlightColorResourceId() {
        return highlightColorResourceId;
    }
}
