/*
 * Two levels only; AutoTracking starts at PLAIN.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * How much auto-tracking records: PLAIN the screens visited, FINE also clicks and ratings.
 */
public enum TrackMode {
    PLAIN,
    FINE
}
