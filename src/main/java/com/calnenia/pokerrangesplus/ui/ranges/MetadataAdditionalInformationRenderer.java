/*
 * Implementations turn one spot's metadata into a new view for the caller to place.
 */
package com.calnenia.pokerrangesplus.ui.ranges;

import android.view.View;

import com.calnenia.pokerrangesplus.spots.metadata.HrcMetadata;

/**
 * Renders one extra section of a spot's range info screen.
 */
public interface MetadataAdditionalInformationRenderer {

    View renderViewFor(HrcMetadata metadata);
}
