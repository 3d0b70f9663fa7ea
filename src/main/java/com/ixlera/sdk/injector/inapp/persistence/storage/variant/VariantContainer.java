/*
 * Immutable value for one row of the variants table: a variant chosen for a client in a campaign,
 * with its expiry; the DAO builds one from each query row and reads its getters when saving.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.variant;

import java.util.Date;

/**
 * Row model for `variants`: the variant drawn for a client in a campaign, kept until expiration.
 */
public class VariantContainer {

    /**
     * Together with clientUuid this forms the row's primary key, and both columns are NOT NULL, so
     * a save with either one null fails.
     */
    private String campaignHash;

    private String clientUuid;

    private String clientId;

    private String variantId;

    private Date expiration;

    public VariantContainer(String campaignHash, String clientUuid, String clientId, String variantId, Date expiration) {
        this.campaignHash = campaignHash;
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.variantId = variantId;
        this.expiration = expiration;
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getVariantId() {
        return variantId;
    }

    public Date getExpiration() {
        return expiration;
    }
}
