/*
 * Answer wrapper whose data carries the rendered campaign's hash and variant.
 */
package com.ixlera.sdk.injector.inapp.net.model;

import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;

/**
 * Answer of check-segment-and-render: the campaign and its variant rendered by the platform.
 */
public class RenderJinja {

    /**
     * Null when the answer has no data, so check it before reading the variant.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String campaignHash;
        private Variant variant;

        public String getCampaignHash() {
            return campaignHash;
        }

        public Variant getVariant() {
            return variant;
        }
    }
}
