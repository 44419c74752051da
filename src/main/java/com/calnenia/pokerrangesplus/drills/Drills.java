/*
 * Holds the server's drill groups and the user's own drills, and flattens them for lookup.
 * Configurations are reached by walking group, then sub-group, then configuration; each user drill
 * contributes one configuration. Both list getters create an empty LinkedList when the field is
 * null, so every walk also works on an instance that was never populated.
 */
package com.calnenia.pokerrangesplus.drills;

import com.calnenia.pokerrangesplus.drills.user.UserDrill;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Drills {

    private List<DrillConfiguration> allConfigurations;
    private List<DrillGroup> drillGroups;
    private List<UserDrill> userDrills;


    /**
     * Rebuilds the flattened list into the shared field on every call, under the instance lock, so
     * concurrent callers don't add into the same list. A list returned earlier is not updated; the
     * field is simply replaced on the next call.
     */
    public List<DrillConfiguration> getAllDrillConfigurations() {
        synchronized (this) {
            allConfigurations = new ArrayList<>();

            for (DrillGroup eachGroup : getDrillGroups()) {
                for (DrillSubGroup eachSubGroup : eachGroup.getDrillSubGroups()) {
                    for (DrillConfiguration eachConfiguration : eachSubGroup.getDrillConfigurations()) {
                        allConfigurations.add(eachConfiguration);
                    }
                }
            }

            return allConfigurations;
        }

    }

    /**
     * Compares sub-group ids ignoring case and collects from every match across all groups, so
     * sub-groups sharing an id are merged. No match returns an empty list.
     */
    public List<DrillConfiguration> getAllDrillConfigurationsForSubGroupId(String subGroupId) {
        List<DrillConfiguration> configurations = new ArrayList<>();

        for (DrillGroup eachGroup : getDrillGroups()) {
            for (DrillSubGroup eachSubGroup : eachGroup.getDrillSubGroups()) {
                if (eachSubGroup.getSubGroupId().equalsIgnoreCase(subGroupId)) {
                    configurations.addAll(eachSubGroup.getDrillConfigurations());
                }
            }
        }

        return configurations;
    }

    public List<DrillGroup> getDrillGroups() {
        if (drillGroups == null) {
            drillGroups = new LinkedList<>();
        }
        return drillGroups;
    }

    /**
     * The returned sub-groups are the stored objects, not copies, so the groupName written into
     * each one persists on the instance.
     */
    public List<DrillSubGroup> getFeaturedDrillSubGroups() {
        List<DrillSubGroup> featuredSubgroups = new ArrayList<>();
        for (DrillGroup eachGroup : getDrillGroups()) {
            for (DrillSubGroup eachSubGroup : eachGroup.getDrillSubGroups()) {
                if (eachSubGroup.isFeatured()) {
                    eachSubGroup.setGroupName(eachGroup.getName());
                    featuredSubgroups.add(eachSubGroup);
                }
            }
        }
        return featuredSubgroups;
    }

    /**
     * One entry per user drill, in list order. A user drill without a configuration adds null.
     */
    public List<DrillConfiguration> getUserDrillConfigurations() {
        List<DrillConfiguration> configurations = new ArrayList<>();
        for (UserDrill userDrill : getUserDrills()) {
            configurations.add(userDrill.getDrillConfiguration());
        }
        return configurations;
    }

    public List<UserDrill> getUserDrills() {
        if (userDrills == null) {
            userDrills = new LinkedList<>();
        }
        return userDrills;
    }

    /**
     * True when at least one user drill is present. It goes through getUserDrills, so a null field
     * counts as empty.
     */
    public boolean isUserDrillsPresent() {
        return !getUserDrills().isEmpty();
    }

    public void setDrillGroups(List<DrillGroup> drillGroups) {
        this.drillGroups = drillGroups;
    }

    public void setUserDrills(List<UserDrill> userDrills) {
        this.userDrills = userDrills;
    }
}
