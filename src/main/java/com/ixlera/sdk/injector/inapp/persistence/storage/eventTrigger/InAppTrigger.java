/*
 * Holds one stored trigger row: a trigger name and an expiration Date, tied to a campaign hash, a
 * client UUID and a client ID. InAppTriggerDao_Impl binds these fields to SQL columns and builds
 * instances from cursor rows.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventTrigger;

import java.util.Date;

public class InAppTrigger {

    private String trigger;
    private Date expiration;

    private String campaignHash;

    private String clientUuid;

    private String clientId;

    /**
     * The parameters come in a different order from the field declarations. Trigger name and
     * expiration come last.
     */
    public InAppTrigger(String campaignHash, String clientUuid, String clientId, String trigger, Date expiration) {
        this.campaignHash = campaignHash;
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.trigger = trigger;
        this.expiration = expiration;
    }

    public String getCampaignHash() {
        return campaignHash;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    public Date getExpiration() {
        return expiration;
    }

    public String getTrigger() {
        return trigger;
    }

    /**
     * The update and delete adapters match rows by campaignHash and trigger name taken from this
     * same object. Changing either value before those calls therefore targets the row that holds
     * the new values.
     */
    public void setCampaignHash(String campaignHash) {
        this.campaignHash = campaignHash;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientUuid(String clientUuid) {
        this.clientUuid = clientUuid;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }
}
