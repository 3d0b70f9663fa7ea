/*
 * Uses the click event's params and type; only the action "recommendation.seen" differs.
 */
package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.Event;

/**
 * Tracked when a recommended item has come into view.
 */
public class RecommendationSeenEvent extends Event {

    public RecommendationSeenEvent(String label, String productId, String name, String campaignId, String campaignHash) {
        super("ai", "recommendation.seen", label, RecommendationClickEvent.params(productId, name, campaignId, campaignHash));
    }
}
