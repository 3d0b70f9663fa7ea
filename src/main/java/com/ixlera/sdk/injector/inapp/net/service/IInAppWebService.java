/*
 * Interface implemented by the singleton InAppWebService, whose getInstance returns this type.
 * Each method mirrors the InAppApi endpoint with the same name and arguments.
 */
package com.ixlera.sdk.injector.inapp.net.service;

import io.reactivex.Observable;

import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;

import java.util.List;


/**
 * Backend calls for in-app campaigns. Each returns a deferred Observable rather than performing the
 * request at once.
 */
public interface IInAppWebService {

    Observable<DefinitionSegments> getDefinitions();

    Observable<CheckAbxAndSegment> checkAbxAndSegments(final CheckAbxAndSegmentPayload checkAbxAndSegmentPayload);

    /**
     * Each id in the list becomes a separate groupId query parameter.
     */
    Observable<CheckGlobalControlGroup> checkGlobalControlGroup(final List<String> variantId);

    /**
     * test is passed through as the endpoint's test query parameter, which is dropped when null.
     */
    Observable<RenderJinja> renderJinjaOrForceCheckSegment(final Boolean test, final RenderJinjaOrCheckSegmentPayload renderJinjaOrCheckSegmentPayload);
}
