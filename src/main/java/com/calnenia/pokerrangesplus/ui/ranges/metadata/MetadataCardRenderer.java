/*
 * Builds the card view describing one spot from its metadata.
 */
package com.calnenia.pokerrangesplus.ui.ranges.metadata;

import android.view.View;

import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;

/**
 * Renders the card that describes a spot.
 */
public interface MetadataCardRenderer {

    View renderViewFor(HrcMetadata hrcMetadata);
}
