/*
 * Mutable record of one in-app display: which campaign, for which client uuid and optional
 * clientId, and when it was shown, plus the integer id that InAppDisplayDao_Impl deletes by.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.display;

import java.util.Date;

public class InAppDisplay {

    private String campaignHash;

    private String clientId;

    private String clientUuid;

    private Date displayTime;

    /**
     * The constructor does not set this, so it stays 0 until setId is called.
     * InAppDisplayDao_Impl's insert sends an id of 0 as NULL.
     */
    private int id;

    /**
     * The order is campaignHash, clientUuid, clientId. All three are Strings, so a swapped call
     * compiles silently.
     */
    public InAppDisplay(String campaignHash, String clientUuid, String clientId, Date displayTime) {
        this.campaignHash = campaignHash;
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.displayTime = displayTime;
    }

    public String getCampaignHash() {
        return this.campaignHash;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getClientUuid() {
        return this.clientUuid;
    }

    public Date getDisplayTime() {
        return this.displayTime;
    }

    public int getId() {
        return this.id;
    }

    public void setCampaignHash(String campaignHash) {
        this.campaignHash = campaignHash;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientUuid(String clientUuid) {
        this.clientUuid = clientUuid;
    }

    public void setDisplayTime(Date displayTime) {
        this.displayTime = displayTime;
    }

    public void setId(int id) {
        this.id = id;
    }
}
