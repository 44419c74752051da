/*
 * Three stack depth classes, used per seat in HrcMetadata and in spot filters.
 */
package com.calnenia.pokerrangesplus.spots.metadata;

/**
 * How deep a seat's starting stack is compared with the other spots of its kind.
 */
public enum StacksizeClassification {
    SMALL,
    MEDIUM,
    LARGE
}
