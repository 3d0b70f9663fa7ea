/*
 * Serves documents, screen views, recommendations and brickworks records through one shared
 * instance typed as ContentService. Each public method returns an Observable that first waits for
 * refresher.getOrStartSession() to emit an AccountManager. It then flatMaps that emission into the
 * matching call on the inherited api proxy. Nothing is sent until the returned Observable is
 * subscribed. A session error ends the stream before any content request is made.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

// Every call first goes through the token refresher and is then mapped to the API request.
public class ContentApiClient extends RefreshableApi<ContentApi> implements ContentService {

    /**
     * Private, so instances come only from getInstance. It hands the shared SdkConfig and
     * ContentApi.class to RefreshableApi, which supplies the refresher and api fields used below.
     */
    private ContentApiClient() {
        super(SdkConfig.getInstance(), null, ContentApi.class);
    }

    private static ContentService instance;

    /**
     * Created lazily on the first call; every later call returns the same object.
     */
    public static ContentService getInstance() {
        if (instance == null) {
            instance = new ContentApiClient();
        }
        return instance;
    }

    @Override
    public Observable<Document> getDocument(final DocumentApiQuery query) {
        // The raw Function receives the emitted object in apply, which casts it to AccountManager
        // and calls map. The account itself is not read; it only gates the request. Each emission
        // from the session Observable starts one request, and flatMap merges their results into
        // the returned stream.
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                // Uses the POST endpoint with the query's payload as the body, unlike
                // getDocument(String), which uses the bodyless GET.
                return api.generateDocument(query.getFeedSlug(), query.getPayload());
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<ScreenView> getScreenView(final ScreenViewApiQuery query) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                // A new ScreenViewRequestBody is built from the query params for each request.
                return api.generateScreenView(query.getFeedSlug(), new ScreenViewRequestBody(query.getParams()));
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<Document> getDocument(final String slug) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                // GET with no body, so only the slug selects the document.
                return api.fetchDocument(slug);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<ScreenView> getScreenView(final String feedSlug) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                return api.fetchScreenView(feedSlug);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<RecommendationResponse> getRecommendations(final String feedSlug, final RecommendationRequestBody payload) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                // Typed request body; the HashMap overload below posts to the same URL with the
                // map as the body.
                return api.generateRecommendations(feedSlug, payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<RecommendationResponse> getRecommendations(final String feedSlug, final HashMap<String, Object> payload) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager account) {
                return api.generateRecommendationsFromMap(feedSlug, payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<Object> getBrickworksByRecordId(final String schemaAppId, final String recordId, final BrickworksPayload payload) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager input) {
                // The schema app id and record id go into the two path segments;
                // getBrickworksByRecordSlug uses the same template with a slug in place of the id.
                return api.generateBrickworksRecord(schemaAppId,recordId,payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }

    @Override
    public Observable<Object> getBrickworksByRecordSlug(final String schemaAppId, final String recordSlug, final BrickworksPayload payload) {
        return refresher.getOrStartSession().flatMap(new Function() {
            public ObservableSource map(AccountManager input) {
                return api.generateBrickworksRecordBySlug(schemaAppId,recordSlug,payload);
            }

            @Override
            public Object apply(Object o) {
                return map((AccountManager) o);
            }
        });
    }
}
