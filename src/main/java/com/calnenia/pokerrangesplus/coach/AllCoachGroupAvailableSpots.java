/*
 * Bean holding a coach group's label, code and offered spots, filled by CoachService from the
 * server's JSON. isAvailable is the gate that service checks before activating a code or searching
 * the group's spots.
 */
package com.calnenia.pokerrangesplus.coach;

import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AllCoachGroupAvailableSpots {

    private String groupLabel;
    private String groupCode;

    private List<HrcMetadata> availableSpots;
    /**
     * Spots grouped by table size. isAvailable never looks at this map, so it may be null or empty
     * even when the group counts as available.
     */
    private Map<Integer, List<HrcMetadata>> availableSpotsByTablesize;

    /**
     * True only when label and code are both non-blank and the spot list has at least one entry.
     * isNotBlank rejects null, empty and whitespace-only strings, so a freshly constructed
     * instance returns false.
     */
    public boolean isAvailable() {
        return StringUtils.isNotBlank(groupLabel)
                && StringUtils.isNotBlank(groupCode)
                && availableSpots != null
                && !availableSpots.isEmpty();
    }

    public String getGroupLabel() {
        return groupLabel;
    }

    public void setGroupLabel(String groupLabel) {
        this.groupLabel = groupLabel;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public List<HrcMetadata> getAvailableSpots() {
        return availableSpots;
    }

    public void setAvailableSpots(List<HrcMetadata> availableSpots) {
        this.availableSpots = availableSpots;
    }

    public Map<Integer, List<HrcMetadata>> getAvailableSpotsByTablesize() {
        return availableSpotsByTablesize;
    }

    public void setAvailableSpotsByTablesize(Map<Integer, List<HrcMetadata>> availableSpotsByTablesize) {
        this.availableSpotsByTablesize = availableSpotsByTablesize;
    }
}
