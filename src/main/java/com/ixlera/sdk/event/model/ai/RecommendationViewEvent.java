/*
 * Describes one display of a recommendation widget as a single "ai" event.
 */
package com.ixlera.sdk.event.model.ai;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracked when a recommendation widget shows its items: their ids, the request's correlation id
 * and the campaign.
 */
public class RecommendationViewEvent extends Event {

    public RecommendationViewEvent(List<String> itemIds, String correlationId, String campaignId, String campaignHash) {
        // The label always repeats the action's text. itemIds is copied into a new list, so later
        // changes to the caller's list do not reach the event; a null list throws here.
        super("ai", "recommendation.view", "recommendation.view", new TrackerParams.Builder()
                .add("items", new ArrayList<>(itemIds))
                .add("correlationId", correlationId)
                .add("campaignId", campaignId)
                .add("campaignHash", campaignHash)
                .build());
    }
}
