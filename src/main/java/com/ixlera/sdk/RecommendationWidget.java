/*
 * Loads recommendations for the widget's slug from Content.getRecommendationsV2 and maps each
 * Recommendation through the options' mapper into a RecommendationWidgetItem. The resulting list
 * goes to the controller's callback, and errors go to callback.onItemsLoadFailed. Loading starts
 * from release(), which cancels any request still running and sends a productId attribute when one
 * is set.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.widgets.dataModel.ContentWidgetRecommendationDataModel;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;
import com.ixlera.sdk.content.widgets.model.ContentWidgetRecommendationsOptions;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.error.ApiError;

import java.util.ArrayList;

public class RecommendationWidget extends ContentWidgetController {

    /**
     * The request in flight, kept so the next load can cancel it.
     */
    private IDataApiCall<RecommendationResponse> recommendationCall;

    public RecommendationWidget(ContentWidgetRecommendationsOptions options) {
        super(options);
    }

    private void onRecommendationsLoaded(ContentWidgetRecommendationsOptions options, RecommendationResponse response) {
        // A null response ends quietly: neither items nor a failure reach the callback.
        if (response == null) {
            return;
        }
        ArrayList<BaseWidgetItem> items = new ArrayList<>();
        for (Recommendation recommendation : response.getRecommendations()) {
            ContentWidgetRecommendationDataModel item = options.mapper.onRecommendationMapping(recommendation);
            // Every item carries the response-wide campaign hash, campaign id and correlation id
            // alongside its own recommendation.
            items.add(new RecommendationWidgetItem(item, recommendation, response.getCampaignHash(),
                    response.getCampaignId(), response.getCorrelationId()));
        }
        // With no callback set, the mapped items are dropped.
        if (callback != null) {
            callback.onItemsLoaded(items);
        }
    }

    private void loadRecommendations() {
        // The cast holds because the only constructor takes ContentWidgetRecommendationsOptions.
        ContentWidgetRecommendationsOptions options = (ContentWidgetRecommendationsOptions) this.options;
        // Cancel a request that is still running before starting a new one
        if (recommendationCall != null) {
            recommendationCall.cancel();
        }
        RecommendationRequestBody requestBody = new RecommendationRequestBody();
        if (this.options.attributes.containsKey("productId")) {
            // Any attribute type is sent through toString; for example, an Integer 42 becomes
            // "42".
            requestBody.setProductId(this.options.attributes.get("productId").toString());
        }

        recommendationCall = Content.getRecommendationsV2(this.options.slug, requestBody);
        // The success handler uses the options captured before the call was made.
        recommendationCall.execute(
                recommendationResponse -> onRecommendationsLoaded(options, recommendationResponse),
                this::onRecommendationsError);
    }

    @Override
    public void release() {
        loadRecommendations();
    }

    private void onRecommendationsError(ApiError error) {
        if (callback != null) {
            callback.onItemsLoadFailed(error);
        }
    }
}
