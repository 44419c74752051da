/*
 * Lists MTT solving models with display labels; declaration order decides their order in filter
 * query strings.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The model an MTT spot was solved with.
 */
public enum HrcMttMetadataType {

    CHIP_EV("Chip EV"),
    ICM("ICM"),
    PKO("PKO");

    private final String label;

    HrcMttMetadataType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
