/*
 * Chooses the card renderer for one spot's metadata. Each call returns a new renderer bound to the
 * activity given at construction.
 */
package com.calnenia.pokerrangesplus.ui.ranges.metadata;

import android.app.Activity;

import com.calnenia.pokerrangesplus.spots.GameType;
import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;

/**
 * Picks the card for a spot: the WSOP card for WSOP tournament spots, the user card otherwise.
 */
public class MetadataCardRendererFactory {

    private final Activity activity;

    public MetadataCardRendererFactory(Activity activity) {
        this.activity = activity;
    }

    public MetadataCardRenderer createRendererFor(HrcMetadata hrcMetadata) {
        // Both conditions are needed, so a WSOP game type without tournament data falls back to
        // the user card, and the WSOP card is only built when that data exists.
        if (hrcMetadata.getGameType() == GameType.TOURNAMENT_WSOP && hrcMetadata.getTournamentWsop() != null) {
            return new MetadataCardTournamentWsopRenderer(activity);
        }
        return new MetadataCardUserRenderer(activity);
    }
}
