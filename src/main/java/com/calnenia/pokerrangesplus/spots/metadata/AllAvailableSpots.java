/*
 * Wraps the server's list of spot metadata so JSON reading has one object to fill; the getter
 * stores an empty list when the field is null.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * Every spot the server offers, as one JSON object {"metadatas":[...]}.
 */
public class AllAvailableSpots {

    private List<HrcMetadata> metadatas;

    /**
     * Never null.
     */
    public List<HrcMetadata> getMetadatas() {
        if (metadatas == null) {
            metadatas = new ArrayList<>();
        }
        return metadatas;
    }
}
