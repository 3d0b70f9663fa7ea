/*
 * Base for content widgets: createWidget maps the options type to a concrete widget, release does
 * nothing, and a callback is kept for subclasses.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.content.widgets.model.ContentWidgetOptions;
import com.ixlera.sdk.content.widgets.model.ContentWidgetRecommendationsOptions;

public class ContentWidgetController {

    protected ContentWidgetOptions options;
    protected ContentWidgetCallback callback;

    public ContentWidgetController(ContentWidgetOptions options) {
        this.options = options;
    }

    public void release() {}

    public ContentWidgetController createWidget() {
        // Exact class equality, so subclasses of the recommendations options yield null.
        if(options.getClass().equals(ContentWidgetRecommendationsOptions.class)) {
            return new RecommendationWidget((ContentWidgetRecommendationsOptions) options);
        }
        return null;
    }

    public void setCallback(ContentWidgetCallback callback) {
        this.callback = callback;
    }

}
