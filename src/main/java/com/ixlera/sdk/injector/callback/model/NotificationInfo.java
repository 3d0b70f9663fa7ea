/*
 * Carries one notification's campaign hash, variant id and payload data to the host's listener,
 * each held in a final field set once by the constructor.
 */
package com.ixlera.sdk.injector.callback.model;

import java.util.HashMap;

/**
 * What the host's notification listener learns of a notification: its campaign (hash), the
 * campaign's variant and the push payload's data.
 */
public class NotificationInfo {

    private final String campaignHash;
    private final String variantId;
    private final HashMap<String, String> data;

    public NotificationInfo(String campaignHash, String variantId, HashMap<String, String> data) {
        this.campaignHash = campaignHash;
        this.variantId = variantId;
        this.data = data;
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getVariantId() {
        return variantId;
    }

    /**
     * Returns the very map given to the constructor, not a copy, so a caller that changes it
     * changes what this object reports too.
     */
    public HashMap<String, String> getData() {
        return data;
    }
}
