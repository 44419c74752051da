/*
 * Defines the two leaderboard periods, weekly and monthly, each holding a directory name, an
 * adjective label and a singular noun label, all read through plain getters.
 */
package com.calnenia.pokerrangesplus.trainer.leaderboard;

public enum LeaderboardDurationType {

    WEEK("week", "Weekly", "Week"), MONTH("month", "Monthly", "Month");

    private String directory;
    private String label;
    private String singularLabel;

    /**
     * The niceName argument is stored as label, so getLabel returns "Weekly" or "Monthly".
     */
    LeaderboardDurationType(String directory, String niceName, String singularLabel) {
        this.directory = directory;
        this.label = niceName;
        this.singularLabel = singularLabel;
    }

    public String getSingularLabel() {
        return singularLabel;
    }

    public String getDirectory() {
        return directory;
    }

    public String getLabel() {
        return label;
    }
}
