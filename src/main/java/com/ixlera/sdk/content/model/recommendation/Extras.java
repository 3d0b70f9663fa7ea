/*
 * Gson-read metadata with only getters; the @Expose marks matter only when the Gson in use
 * excludes fields without @Expose, otherwise every field is mapped.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a recommendation list came from: its campaign and the correlation id of the request.
 */
public class Extras {

    @Expose
    @SerializedName("correlationId")
    private String correlationId;

    @Expose
    @SerializedName("campaignId")
    private String campaignId;

    @Expose
    @SerializedName("campaignHash")
    private String campaignHash;

    public String getCorrelationId() {
        return correlationId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getCampaignHash() {
        return campaignHash;
    }
}
