package com.ixlera.sdk.injector.inapp.net.service;

import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;

import java.util.List;

import reactive.ApiResult;

/**
 * Backend calls for in-app campaigns. Each returns a deferred ApiResult rather than performing the
 * request at once.
 */
public interface IInAppWebService {

    ApiResult<DefinitionSegments> getDefinitions();

    ApiResult<CheckAbxAndSegment> checkAbxAndSegments(final CheckAbxAndSegmentPayload checkAbxAndSegmentPayload);

    ApiResult<CheckGlobalControlGroup> checkGlobalControlGroup(final List<String> variantId);

    ApiResult<RenderJinja> renderJinjaOrForceCheckSegment(final Boolean test, final RenderJinjaOrCheckSegmentPayload renderJinjaOrCheckSegmentPayload);
}
