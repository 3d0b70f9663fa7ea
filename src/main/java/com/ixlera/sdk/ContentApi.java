/*
 * Declares the content service endpoints as Retrofit methods that return RxJava Observables.
 * Document and recommendation calls share one POST path and differ only in their body type and the
 * type the response is parsed into. fetchDocument and fetchScreenView are the bodyless GET forms.
 * The two brickworks paths begin with a slash, so Retrofit resolves them from the host root rather
 * than below any path in the base URL.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.content.model.brickwork.BrickworksPayload;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewRequestBody;

import java.util.HashMap;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ContentApi {

    @GET("schema-service/v2/documents/{slug}/generate")
    Observable<Document> fetchDocument(@Path("slug") String feedSlug);

    @POST("schema-service/v2/documents/{slug}/generate")
    Observable<Document> generateDocument(@Path("slug") String feedSlug, @Body HashMap<String, Object> params);

    /**
     * Same URL and body shape as generateDocument, but the response is parsed as
     * RecommendationResponse instead of Document.
     */
    @POST("schema-service/v2/documents/{slug}/generate")
    Observable<RecommendationResponse> generateRecommendations(@Path("slug") String feedSlug, @Body RecommendationRequestBody params);

    @POST("schema-service/v2/documents/{slug}/generate")
    Observable<RecommendationResponse> generateRecommendationsFromMap(@Path("slug") String feedSlug, @Body HashMap<String, Object> params);

    @GET("schema-service/v3/screen-views/{feedSlug}/generate")
    Observable<ScreenView> fetchScreenView(@Path("feedSlug") String feedSlug);

    @POST("schema-service/v3/screen-views/{feedSlug}/generate")
    Observable<ScreenView> generateScreenView(@Path("feedSlug") String feedSlug, @Body ScreenViewRequestBody requestBody);

    /**
     * The id and slug variants fill the same position in the URL template, so the server receives
     * identical URLs for equal strings.
     */
    @POST("/brickworks/v1/schemas/{pathSchemaAppId}/records/{pathRecordId}/generate")
    Observable<Object> generateBrickworksRecord(@Path("pathSchemaAppId") String pathSchemaAppId,@Path("pathRecordId") String pathRecordId,@Body BrickworksPayload brickworksPayload);

    @POST("/brickworks/v1/schemas/{pathSchemaAppId}/records/{pathRecordSlug}/generate")
    Observable<Object> generateBrickworksRecordBySlug(@Path("pathSchemaAppId") String pathSchemaAppId,@Path("pathRecordSlug") String pathRecordSlug,@Body BrickworksPayload brickworksPayload);

}
