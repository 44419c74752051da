/*
 * A checked exception that carries the IOException from reading metadata.json as its cause.
 */
package com.calnenia.pokerrangesplus.spots;

import java.io.IOException;

/**
 * A downloaded spot's metadata.json could not be read.
 */
public class MetadataJsonNotFoundException extends Exception {

    public MetadataJsonNotFoundException(IOException cause) {
        super(cause);
    }
}
