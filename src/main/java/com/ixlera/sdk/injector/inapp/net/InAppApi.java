/*
 * Retrofit interface for the four in-app campaign endpoints. Each method returns an RxJava
 * Observable, so the HTTP call is made only when that Observable is subscribed. InAppWebService
 * invokes these methods only after its session refresher emits.
 */
package com.ixlera.sdk.injector.inapp.net;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;


import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;

import java.util.List;


public interface InAppApi {

    @GET("communication/v1/in-app/campaigns/definitions")
    Observable<DefinitionSegments> getDefinitions();

    @POST("communication/v1/in-app/campaigns/variants-and-segment-check")
    Observable<CheckAbxAndSegment> checkAbxAndSegments(
        @Body CheckAbxAndSegmentPayload checkAbxAndSegmentPayload
    );

    /**
     * Retrofit sends one groupId query parameter per list element, so ids a and b become
     * groupId=a&groupId=b.
     */
    @GET("communication/v1/in-app/client-details/global-control-groups")
    Observable<CheckGlobalControlGroup> checkGlobalControlGroup(
        @Query("groupId") List<String> variantId
    );

    /**
     * Retrofit omits the test query parameter when it is null. The configured converter encodes
     * the payload as the request body.
     */
    @POST("communication/v1/in-app/campaigns/check-segment-and-render")
    Observable<RenderJinja> renderJinjaOrForceCheckSegment(
        @Query("test") Boolean test,
        @Body RenderJinjaOrCheckSegmentPayload renderJinjaOrCheckSegmentPayload
    );

}
