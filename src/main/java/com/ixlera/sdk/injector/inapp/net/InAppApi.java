package com.ixlera.sdk.injector.inapp.net;

import http.BodyParam;
import http.GetRequest;
import http.PostRequest;
import http.QueryParam;

import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;

import java.util.List;

import reactive.ApiResult;

/**
 * Declarative HTTP endpoints for in-app campaigns. Paths are relative to the configured API base.
 */
public interface InAppApi {

    @GetRequest("communication/v1/in-app/campaigns/definitions")
    ApiResult<DefinitionSegments> getDefinitions();

    @PostRequest("communication/v1/in-app/campaigns/variants-and-segment-check")
    ApiResult<CheckAbxAndSegment> checkAbxAndSegments(
        @BodyParam CheckAbxAndSegmentPayload checkAbxAndSegmentPayload
    );

    /**
     * The list is sent as the repeated groupId query parameter, even though the Java parameter is
     * named variantId.
     */
    @GetRequest("communication/v1/in-app/client-details/global-control-groups")
    ApiResult<CheckGlobalControlGroup> checkGlobalControlGroup(
        @QueryParam("groupId") List<String> variantId
    );

    /**
     * The test flag travels as a query parameter and the payload as the JSON body. One endpoint
     * serves both rendering and a forced segment check.
     */
    @PostRequest("communication/v1/in-app/campaigns/check-segment-and-render")
    ApiResult<RenderJinja> renderJinjaOrForceCheckSegment(
        @QueryParam("test") Boolean test,
        @BodyParam RenderJinjaOrCheckSegmentPayload renderJinjaOrCheckSegmentPayload
    );

}
