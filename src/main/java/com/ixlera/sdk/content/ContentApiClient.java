/*
 * Turns content requests into IDataApiCall wrappers around RxJava observables taken from a shared
 * ContentService. Each fetch method takes the service's observable, runs subscription work on the
 * ApiProvider's secondary scheduler and delivers results on its primary one, then wraps the chain
 * in a BasicDataApiCall. Screen-view fetches add a mapping step that reports each received
 * ScreenView to a ScreenContentTracker and then passes it on unchanged. Brickworks fetches first
 * check the query and build a payload, then choose between a record-ID endpoint and a record-slug
 * endpoint.
 */
package com.ixlera.sdk.content;

import com.google.gson.JsonSyntaxException;
import com.ixlera.sdk.ApiProvider;
import com.ixlera.sdk.ContentService;
import com.ixlera.sdk.ContentServiceProvider;
import com.ixlera.sdk.ScreenContentTracker;
import com.ixlera.sdk.content.model.brickwork.BrickworksApiQuery;
import com.ixlera.sdk.content.model.brickwork.BrickworksPayload;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationRequestBody;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class ContentApiClient {

    /**
     * Taken from the ContentServiceProvider singleton in the constructor and shared by every fetch
     * method.
     */
    private ContentService service;
    /**
     * Supplies both schedulers: getSecondaryApi for subscription work and getPrimaryApi for
     * delivering results.
     */
    private ApiProvider schedulers;

    public ContentApiClient(ApiProvider schedulers) {
        this.service = ContentServiceProvider.getInstance();
        this.schedulers = schedulers;
    }

    public IDataApiCall<RecommendationResponse> fetchRecommendations(String feedSlug, RecommendationRequestBody requestBody) {
        // Only a JsonSyntaxException thrown while the observable chain is being built lands here.
        // Errors emitted later travel through the observable itself. The catch turns the
        // synchronous failure into an error observable, so callers see both kinds of failure the
        // same way.
        try {
            Observable<RecommendationResponse> recommendationObservable =
                    service.getRecommendations(feedSlug, requestBody)
                            .subscribeOn(schedulers.getSecondaryApi())
                            .observeOn(schedulers.getPrimaryApi());
            return new BasicDataApiCall<>(recommendationObservable);
        } catch (JsonSyntaxException e) {
            return new BasicDataApiCall<>(Observable.error(e));
        }
    }

    public IDataApiCall<ScreenView> fetchScreenView(String feedSlug) {
        Observable<ScreenView> result = service.getScreenView(feedSlug)
                .subscribeOn(schedulers.getSecondaryApi())
                .observeOn(schedulers.getPrimaryApi())
                .map(new Function() {
                    public ScreenView trackScreenView(@NotNull ScreenView o) {
                        ScreenContentTracker screenContentTracker = new ScreenContentTracker();
                        screenContentTracker.sendScreenContent(o);
                        return o;
                    }

                    // Function is used without type arguments, so apply receives an Object and
                    // casts it back to ScreenView before tracking.
                    @Override
                    public Object apply(@NotNull Object o) {
                        return trackScreenView((ScreenView) o);
                    }
                });
        return new BasicDataApiCall<>(result);
    }

    public IDataApiCall<RecommendationResponse> fetchRecommendations(String feedSlug, RecommendationApiQuery requestBody) {
        try {
            Observable<RecommendationResponse> recommendationObservable =
                    service.getRecommendations(feedSlug, requestBody.getPayload())
                            .subscribeOn(schedulers.getSecondaryApi())
                            .observeOn(schedulers.getPrimaryApi());
            return new BasicDataApiCall<>(recommendationObservable);
        } catch (JsonSyntaxException e) {
            return new BasicDataApiCall<>(Observable.error(e));
        }
    }


    public IDataApiCall<Document> fetchDocument(String feedSlug) {
        Observable<Document> documentObservable =
                service.getDocument(feedSlug)
                        .subscribeOn(schedulers.getSecondaryApi())
                        .observeOn(schedulers.getPrimaryApi());
        return new BasicDataApiCall<>(documentObservable);
    }

    public IDataApiCall<Document> fetchDocument(DocumentApiQuery query) {
        Observable<Document> documentObservable =
                service.getDocument(query)
                        .subscribeOn(schedulers.getSecondaryApi())
                        .observeOn(schedulers.getPrimaryApi());
        return new BasicDataApiCall<>(documentObservable);
    }

    /**
     * Uses the same tracking chain as the slug overload, but hands the whole query object to the
     * service.
     */
    public IDataApiCall<ScreenView> fetchScreenView(ScreenViewApiQuery query) {
        Observable<ScreenView> result = service.getScreenView(query)
                .subscribeOn(schedulers.getSecondaryApi())
                .observeOn(schedulers.getPrimaryApi())
                .map(new Function() {
                    public ScreenView trackScreenView(@NotNull ScreenView o) {
                        ScreenContentTracker screenContentTracker = new ScreenContentTracker();
                        screenContentTracker.sendScreenContent(o);
                        return o;
                    }

                    @Override
                    public Object apply(@NotNull Object o) {
                        return trackScreenView((ScreenView) o);
                    }
                });
        return new BasicDataApiCall<>(result);
    }


    public IDataApiCall<Object> fetchBrickworks(BrickworksApiQuery query) {
        // Rejects a query that lacks a schema slug, or that lacks both a record ID and a record
        // slug, by returning an error observable instead of throwing. For example, recordSlug
        // "home" with a null schemaSlug fails here, while a set recordId with a null recordSlug
        // and a set schemaSlug passes.
        if ((query.getRecordId() == null && query.getRecordSlug() == null) || query.getSchemaSlug() == null) {
            return new BasicDataApiCall<>(Observable.error(new Throwable("RecordId or RecordSlug and SchemaSlug cannot be null")));
        }
        BrickworksPayload payload = new BrickworksPayload();
        // A null or empty context or field context is left unset on the payload rather than sent
        // as an empty value.
        if (query.getContext() != null && !query.getContext().isEmpty()) {
            payload.setContext(query.getContext());
        }
        if (query.getFieldContext() != null && !query.getFieldContext().isEmpty()) {
            payload.setFieldContext(query.getFieldContext());
        }
        // When both identifiers are present, the record ID wins and the slug is ignored.
        if (query.getRecordId() != null) {
            Observable<Object> documentObservable =
                    service.getBrickworksByRecordId(query.getSchemaSlug(), query.getRecordId(), payload)
                            .subscribeOn(schedulers.getSecondaryApi())
                            .observeOn(schedulers.getPrimaryApi());
            return new BasicDataApiCall<>(documentObservable);
        } else {
            Observable<Object> documentObservable =
                    service.getBrickworksByRecordSlug(query.getSchemaSlug(), query.getRecordSlug(), payload)
                            .subscribeOn(schedulers.getSecondaryApi())
                            .observeOn(schedulers.getPrimaryApi());
            return new BasicDataApiCall<>(documentObservable);
        }
    }
}
