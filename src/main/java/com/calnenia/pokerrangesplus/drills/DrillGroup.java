/*
 * Holds one group's name and its sub-groups as read from JSON.
 */
package com.calnenia.pokerrangesplus.drills;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of drill sub-groups, read from the drills JSON.
 */
public class DrillGroup {

    private String name;

    private List<DrillSubGroup> drillSubGroups;

    public String getName() {
        return name;
    }

    /**
     * Never null, so callers can iterate a group sent without sub-groups.
     */
    public List<DrillSubGroup> getDrillSubGroups() {
        if (drillSubGroups == null) {
            // The empty list is stored in the field, so sub-groups added to it stay with the
            // group.
            drillSubGroups = new ArrayList<>();
        }
        return drillSubGroups;
    }
}
