package com.ixlera.sdk;

import com.ixlera.sdk.content.model.brickwork.BrickworksPayload;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;

import java.util.HashMap;

/**
 * Content retrieval; the overloads take either a query object or a plain slug or id.
 */
public interface ContentApi {

    wb.j_2<Document> getDocument(DocumentApiQuery query);

    wb.j_2<ScreenView> getScreenView(ScreenViewApiQuery query);

    wb.j_2<ScreenView> getScreenView(String slug);

    wb.j_2<RecommendationResponse> getRecommendations(String slug, RecommendationRequestBody requestBody);

    /**
     * Post and put share a signature, one creating a brickwork and the other replacing it.
     */
    wb.j_2<Object> postBrickworks(String category, String identifier, BrickworksPayload payload);

    /**
     * Parameters go in a free-form map instead of a typed request body.
     */
    wb.j_2<RecommendationResponse> getRecommendations(String slug, HashMap<String, Object> params);

    wb.j_2<Object> putBrickworks(String category, String identifier, BrickworksPayload payload);

    wb.j_2<Document> getDocument(String id);
}
