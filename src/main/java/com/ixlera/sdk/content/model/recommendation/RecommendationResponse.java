/*
 * Adds null-safe shortcuts into the inherited extras: each getter returns null when no Extras came
 * with the response, and toJson serializes through the SDK's shared Gson.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.ixlera.sdk.SdkConfig;

/**
 * The recommendations generated from a feed, with the campaign they came from.
 */
public class RecommendationResponse extends Recommended {

    public String getCampaignId() {
        return getExtras() != null ? getExtras().getCampaignId() : null;
    }

    public String getCampaignHash() {
        return getExtras() != null ? getExtras().getCampaignHash() : null;
    }

    public String getCorrelationId() {
        return getExtras() != null ? getExtras().getCorrelationId() : null;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }
}
