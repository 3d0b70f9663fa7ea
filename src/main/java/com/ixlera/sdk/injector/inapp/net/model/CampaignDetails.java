/*
 * Part of a request body: its fields are final and have no getters, so they are read only when the
 * object is serialized.
 */
package com.ixlera.sdk.injector.inapp.net.model;

/**
 * The campaign and variant a render (or forced segment check) request is for; shouldRender false
 * asks only for the segment check.
 */
public class CampaignDetails {

    private final String campaignHash;

    private final String variantId;

    /**
     * Boxed, so a null passed in is kept and sent as given.
     */
    private final Boolean shouldRender;

    public CampaignDetails(String campaignHash, String variantId, Boolean shouldRender) {
        this.campaignHash = campaignHash;
        this.variantId = variantId;
        this.shouldRender = shouldRender;
    }
}
