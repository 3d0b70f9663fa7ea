package com.ixlera.sdk.content;

import com.ixlera.sdk.DefaultServiceFactory;
import com.ixlera.sdk.content.model.brickwork.BrickworksApiQuery;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;
import com.ixlera.sdk.core.net.IDataApiCall;

/**
 * Class for content api calls
 */
public abstract class Content {

    /**
     * Stays null until init runs, so every generate or get call made before init throws
     * NullPointerException.
     */
    private static ContentApiClient apiClient;

    /**
     * Load the brickworks content. You must provide query as argument.
     *
     * @param query request query with initial parameters.
     * @return {@link Object} class
     */
    public static IDataApiCall<Object> generateBrickworks(BrickworksApiQuery query) {
        return apiClient.fetchBrickworks(query);
    }

    /**
     * Load the document content by provided feedSlug.
     *
     * @param feedSlug unique string name of feed
     * @return {@link Document} object
     */
    public static IDataApiCall<Document> generateDocument(String feedSlug) {
        return apiClient.fetchDocument(feedSlug);
    }

    /**
     * Load screenview content. You must provide slug of the feed as argument.
     *
     * @param feedSlug unique Screenview name defined in system
     * @return {@link ScreenView} class with loaded content
     */
    public static IDataApiCall<ScreenView> generateScreenView(String feedSlug) {
        return apiClient.fetchScreenView(feedSlug);
    }

    /**
     * Get registered recommendations for V2 engine.
     *
     * @param feedSlug    recommendation feed slug
     * @param requestBody request body parameters
     * @return {@link RecommendationResponse} class with loaded content
     */
    @Deprecated
    public static IDataApiCall<RecommendationResponse> getRecommendationsV2(String feedSlug, RecommendationRequestBody requestBody) {
        return apiClient.fetchRecommendations(feedSlug, requestBody);
    }


    /**
     * Initializing method, which must be called only once
     */
    public static void init() {
        // A second call throws instead of replacing the client, so the service and schedulers are
        // created exactly once per process.
        if (apiClient != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        apiClient = new ContentApiClient(new DefaultServiceFactory());
    }

    /**
     * Load the document content. You must provide query as an argument.
     *
     * @param query request query with initial parameters
     * @return {@link Document} object
     */
    public static IDataApiCall<Document> generateDocument(DocumentApiQuery query) {
        return apiClient.fetchDocument(query);
    }

    /**
     * Fetch screenview object. You must provide param as argument.
     *
     * @param query initial creative query parameters
     * @return {@link ScreenView} object
     */
    public static IDataApiCall<ScreenView> generateScreenView(ScreenViewApiQuery query) {
        return apiClient.fetchScreenView(query);
    }


    /**
     * Get registered recommendations for V2 engine.
     *
     * @param feedSlug recommendation feed slug
     * @param query    request body parameters
     * @return {@link RecommendationResponse} class with loaded content
     */
    public static IDataApiCall<RecommendationResponse> getRecommendationsV2(String feedSlug, RecommendationApiQuery query) {
        return apiClient.fetchRecommendations(feedSlug, query);
    }
}
