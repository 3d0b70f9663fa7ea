/*
 * Public mutable settings: slug starts null, attributes starts as an empty map, and the event type
 * defaults to RECOMMENDATION_VIEW_EVENT.
 */
package com.ixlera.sdk.content.widgets.model;

import java.util.HashMap;

/**
 * What a content widget loads: the feed's slug and its attributes (e.g. "productId"), and the
 * event sent when the items are shown.
 */
public class ContentWidgetOptions {

    public String slug;
    public HashMap<String, Object> attributes = new HashMap<>();
    public RecommendationEventType recommendationEventType = RecommendationEventType.RECOMMENDATION_VIEW_EVENT;
}
