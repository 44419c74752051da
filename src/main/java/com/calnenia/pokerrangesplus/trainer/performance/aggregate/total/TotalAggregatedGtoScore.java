/*
 * Mutable holder for the three answer counts, set one by one through setters; each count is 0
 * until it is set.
 */
package com.calnenia.pokerrangesplus.trainer.performance.aggregate.total;

/**
 * How many answers were correct, ok or mistakes.
 */
public class TotalAggregatedGtoScore {

    private int countOfCorrects;
    private int countOfOks;
    private int countOfMistakes;

    public void setCountOfCorrects(int countOfCorrects) {
        this.countOfCorrects = countOfCorrects;
    }

    public void setCountOfOks(int countOfOks) {
        this.countOfOks = countOfOks;
    }

    public void setCountOfMistakes(int countOfMistakes) {
        this.countOfMistakes = countOfMistakes;
    }
}
