/*
 * Enum with one constant, the default in ContentWidgetOptions.
 */
package com.ixlera.sdk.content.widgets.model;

/**
 * Which event a recommendation widget sends when its items are shown.
 */
public enum RecommendationEventType {
    RECOMMENDATION_VIEW_EVENT
}
