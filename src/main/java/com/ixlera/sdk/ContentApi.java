package com.ixlera.sdk;

import com.ixlera.sdk.content.model.brickwork.BrickworksPayload;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewRequestBody;

import java.util.HashMap;

import http.BodyParam;
import http.GetRequest;
import http.PathParam;
import http.PostRequest;
import reactive.ApiResult;

/**
 * Retrofit-style declarations of the content endpoints; each path placeholder is filled from the
 * argument annotated with the same name.
 */
public interface ContentApi {

    @GetRequest("schema-service/v2/documents/{slug}/generate")
    ApiResult<Document> fetchDocument(@PathParam("slug") String feedSlug);

    /**
     * Same path as fetchDocument, but POST carries a parameter map in the body.
     */
    @PostRequest("schema-service/v2/documents/{slug}/generate")
    ApiResult<Document> generateDocument(@PathParam("slug") String feedSlug, @BodyParam HashMap<String, Object> params);

    /**
     * Recommendations share the document generate path and differ only in the body type and the
     * declared response type.
     */
    @PostRequest("schema-service/v2/documents/{slug}/generate")
    ApiResult<RecommendationResponse> generateRecommendations(@PathParam("slug") String feedSlug, @BodyParam RecommendationRequestBody params);

    @PostRequest("schema-service/v2/documents/{slug}/generate")
    ApiResult<RecommendationResponse> generateRecommendationsFromMap(@PathParam("slug") String feedSlug, @BodyParam HashMap<String, Object> params);

    @GetRequest("schema-service/v3/screen-views/{feedSlug}/generate")
    ApiResult<ScreenView> fetchScreenView(@PathParam("feedSlug") String feedSlug);

    @PostRequest("schema-service/v3/screen-views/{feedSlug}/generate")
    ApiResult<ScreenView> generateScreenView(@PathParam("feedSlug") String feedSlug, @BodyParam ScreenViewRequestBody requestBody);

    /**
     * The record id and the record slug go into the same path position, so the server sees the two
     * calls alike.
     */
    @PostRequest("/brickworks/v1/schemas/{pathSchemaAppId}/records/{pathRecordId}/generate")
    ApiResult<Object> generateBrickworksRecord(@PathParam("pathSchemaAppId") String pathSchemaAppId,@PathParam("pathRecordId") String pathRecordId,@BodyParam BrickworksPayload brickworksPayload);

    @PostRequest("/brickworks/v1/schemas/{pathSchemaAppId}/records/{pathRecordSlug}/generate")
    ApiResult<Object> generateBrickworksRecordBySlug(@PathParam("pathSchemaAppId") String pathSchemaAppId,@PathParam("pathRecordSlug") String pathRecordSlug,@BodyParam BrickworksPayload brickworksPayload);

}
