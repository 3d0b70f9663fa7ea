/*
 * Mirrors the answer's shape: a top-level data object holding the campaign list.
 */
package com.ixlera.sdk.injector.inapp.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a segment and ABx check: per campaign, whether the client is in its segment and the
 * variant chosen for it.
 */
public class CheckAbxAndSegment {

    /**
     * Null when the answer has no data, so check it before calling getCampaigns.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Starts as an empty list rather than null.
         */
        private List<AbxAndSegmentDetails> campaigns = new ArrayList<>();

        public List<AbxAndSegmentDetails> getCampaigns() {
            return campaigns;
        }
    }
}
