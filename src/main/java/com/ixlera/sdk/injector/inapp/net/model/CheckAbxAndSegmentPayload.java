/*
 * Request body with one list of campaigns for segment checks and one for ABx variant choices; the
 * fields are final, have no getters and are read only through serialization.
 */
package com.ixlera.sdk.injector.inapp.net.model;

import java.util.List;

/**
 * Asks which campaigns the client is in the segment of, and which variant of each ABx campaign it
 * gets.
 */
public class CheckAbxAndSegmentPayload {

    private final List<String> segments;

    private final List<String> abx;

    public CheckAbxAndSegmentPayload(List<String> segments, List<String> abx) {
        this.segments = segments;
        this.abx = abx;
    }
}
