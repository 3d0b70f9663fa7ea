/*
 * Adds a mapper to the base options; it stays null until the host sets it, and the Mapper returns
 * one data model for each item.
 */
package com.ixlera.sdk.content.widgets.model;

import com.ixlera.sdk.content.widgets.dataModel.ContentWidgetRecommendationDataModel;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;

/**
 * A widget of recommendations: the host's mapper turns each recommended item into what the
 * widget shows.
 */
public class ContentWidgetRecommendationsOptions extends ContentWidgetOptions {

    public Mapper mapper;

    public interface Mapper {
        ContentWidgetRecommendationDataModel onRecommendationMapping(Recommendation recommendation);
    }
}
