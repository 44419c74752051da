/*
 * Generic holder for one enum value, reused for the MTT, cash and spins parts of HrcMetadata.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * The game-type specific part of a spot's metadata for MTT, cash and spins spots: which variant
 * of the game it is, e.g. {"type":"ICM"}.
 */
public class HrcSubTypeMetadata<T extends Enum<T>> {

    private T type;

    public T getType() {
        return type;
    }
}
