/*
 * A click on a recommended item, tracked under type "ai" with the product and its campaign as
 * params.
 */
package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

/**
 * Tracked when a recommended item is clicked.
 */
public class RecommendationClickEvent extends Event {

    public RecommendationClickEvent(String label, String productId, String name, String campaignId, String campaignHash) {
        super("ai", "recommendation.click", label, params(productId, name, campaignId, campaignHash));
    }

    /**
     * Package-visible so that RecommendationSeenEvent builds the same four params. A change here
     * therefore changes both events.
     */
    static TrackerParams params(String productId, String name, String campaignId, String campaignHash) {
        return new TrackerParams.Builder()
                .add("productId", productId)
                .add("name", name)
                .add("campaignId", campaignId)
                .add("campaignHash", campaignHash)
                .build();
    }
}
