/*
 * Read-only entry with no constructor arguments, setters or defaults, so any field absent from the
 * answer stays null, including the Boolean isSegment.
 */
package com.ixlera.sdk.injector.inapp.net.model;

/**
 * One campaign of a segment and ABx check answer.
 */
public class AbxAndSegmentDetails {

    private String campaignHash;

    private Boolean isSegment;

    private String variantId;

    public String getCampaignHash() {
        return campaignHash;
    }

    public Boolean getIsSegment() {
        return isSegment;
    }

    public String getVariantId() {
        return variantId;
    }
}
