/*
 * Holds one sub-group of drills: its id, display names, icon id, directory, priority, featured
 * flag and drill configurations. getIconType turns the string icon id into a DrillGroupIconType.
 * groupName is written from outside by Drills rather than by this class.
 */
package com.calnenia.pokerrangesplus.drills;

import java.util.List;

public class DrillSubGroup {

    private String subGroupId;

    private String name;

    /**
     * Drills.getFeaturedDrillSubGroups overwrites this with the parent group's name.
     */
    private String groupName;
    private String featuredName;

    private String iconId;

    private String directory;

    private int priorityOrder;

    private boolean featured;

    /**
     * Package-private and not lazily created, so getDrillConfigurations may return null. Drills
     * iterates it directly, so a sub-group reaching those loops needs a non-null list.
     */
    List<DrillConfiguration> drillConfigurations;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public String getFeaturedName() {
        return featuredName;
    }

    public void setFeaturedName(String featuredName) {
        this.featuredName = featuredName;
    }

    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public int getPriorityOrder() {
        return priorityOrder;
    }

    public void setPriorityOrder(int priorityOrder) {
        this.priorityOrder = priorityOrder;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public List<DrillConfiguration> getDrillConfigurations() {
        return drillConfigurations;
    }

    public void setDrillConfigurations(List<DrillConfiguration> drillConfigurations) {
        this.drillConfigurations = drillConfigurations;
    }

    /**
     * Scans every constant with equalsIgnoreCase. For example, "EV" gives EV, while an unknown id
     * such as "star" gives DEFAULT. A null iconId also gives DEFAULT, because
     * equalsIgnoreCase(null) returns false.
     */
    public DrillGroupIconType getIconType() {
        DrillGroupIconType[] values = DrillGroupIconType.values();
        for (DrillGroupIconType eachType : values) {
            if (eachType.getServerIconId().equalsIgnoreCase(iconId)) {
                return eachType;
            }
        }
        return DrillGroupIconType.DEFAULT;
    }
}
