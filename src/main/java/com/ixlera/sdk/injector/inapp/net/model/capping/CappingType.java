/*
 * Names the capping kinds that Capping.type holds as text.
 */
package com.ixlera.sdk.injector.inapp.net.model.capping;

/**
 * LIFETIME: shown at most manyTimes ever; ON_TIME: at most manyTimes within timeMinutes.
 */
public enum CappingType {
    LIFETIME,
    ON_TIME
}
