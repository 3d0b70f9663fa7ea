package com.ixlera.sdk;

import com.ixlera.sdk.content.model.brickwork.BrickworksPayload;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;
import com.ixlera.sdk.content.model.screenview.ScreenViewRequestBody;

import java.util.HashMap;

import functions.RequestMapper;
import reactive.ApiRequest;
import reactive.ApiResult;

// Every call first goes through the token refresher and is then mapped to the API request.
public class ContentApiClient extends RefreshableApi<ContentApi> implements ContentService {

    private ContentApiClient() {
        super(SdkConfig.getInstance(), null, ContentApi.class);
    }

    private static ContentService instance;

    /**
     * Lazy singleton with no locking, so two threads on first use could each build an instance.
     */
    public static ContentService getInstance() {
        if (instance == null) {
            instance = new ContentApiClient();
        }
        return instance;
    }

    @Override
    public ApiResult<Document> generateDocumentByQuery(final DocumentApiQuery query) {
        // The token refresh runs first, and the API call is built only once it emits, so every
        // request goes out after the token refresh has finished.
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                return api.generateDocument(query.getFeedSlug(), query.getPayload());
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<ScreenView> generateScreenViewByQuery(final ScreenViewApiQuery query) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                // The query params are wrapped in a fresh request body on each call.
                return api.generateScreenView(query.getFeedSlug(), new ScreenViewRequestBody(query.getParams()));
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<Document> fetchDocument(final String slug) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                return api.fetchDocument(slug);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<ScreenView> fetchScreenView(final String feedSlug) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                return api.fetchScreenView(feedSlug);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<RecommendationResponse> generateRecommendations(final String feedSlug, final RecommendationRequestBody payload) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                return api.generateRecommendations(feedSlug, payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<RecommendationResponse> generateRecommendationsFromMap(final String feedSlug, final HashMap<String, Object> payload) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager account) {
                return api.generateRecommendationsFromMap(feedSlug, payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<Object> generateBrickworksRecord(final String schemaAppId, final String recordId, final BrickworksPayload payload) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            // The account argument is not used; the refresh only sets the order of steps.
            public ApiRequest map(AccountManager input) {
                return api.generateBrickworksRecord(schemaAppId,recordId,payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public ApiResult<Object> generateBrickworksRecordBySlug(final String schemaAppId, final String recordSlug, final BrickworksPayload payload) {
        return refresher.refreshToken().flatMap(new RequestMapper() {
            public ApiRequest map(AccountManager input) {
                return api.generateBrickworksRecordBySlug(schemaAppId,recordSlug,payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }
}
