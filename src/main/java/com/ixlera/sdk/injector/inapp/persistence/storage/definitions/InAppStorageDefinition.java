/*
 * Mutable value object for one stored in-app definition. It holds the campaign hash and uuid that
 * identify it, an optional clientId, an expiration Date and the InAppDefinition itself, each read
 * and replaced through plain getters and setters.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.definitions;

import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;

import java.util.Date;

public class InAppStorageDefinition {

    private String campaignHash;

    private String clientId;

    private Date expiration;

    private InAppDefinition inAppDefinition;

    private String uuid;

    /**
     * The parameter order is campaignHash, uuid, clientId, unlike the field order. All three are
     * Strings, so a swapped call still compiles and stores the values under the wrong keys.
     */
    public InAppStorageDefinition(String campaignHash, String uuid, String clientId, Date expiration, InAppDefinition inAppDefinition) {
        this.campaignHash = campaignHash;
        this.uuid = uuid;
        this.clientId = clientId;
        this.expiration = expiration;
        this.inAppDefinition = inAppDefinition;
    }

    public String getCampaignHash() {
        return this.campaignHash;
    }

    public String getClientId() {
        return this.clientId;
    }

    public Date getExpiration() {
        return this.expiration;
    }

    public InAppDefinition getInAppDefinition() {
        return this.inAppDefinition;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setCampaignHash(String campaignHash) {
        this.campaignHash = campaignHash;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public void setInAppDefinition(InAppDefinition inAppDefinition) {
        this.inAppDefinition = inAppDefinition;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
