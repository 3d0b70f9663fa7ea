/*
 * Lazily created singleton that sends each in-app request through InAppApi only after the
 * inherited refresher supplies a session. Every method follows the same pattern: it subscribes to
 * refresher.getOrStartSession(), ignores the emitted value inside flatMap, and returns the
 * matching api call. Nothing is sent until the caller subscribes to the returned Observable.
 */
package com.ixlera.sdk.injector.inapp.net.service;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.RefreshStateDefinitions;
import com.ixlera.sdk.RefreshableApi;
import com.ixlera.sdk.injector.inapp.net.InAppApi;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegment;
import com.ixlera.sdk.injector.inapp.net.model.CheckAbxAndSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.DefinitionSegments;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaOrCheckSegmentPayload;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;

import java.util.List;



public class InAppWebService extends RefreshableApi<InAppApi> implements IInAppWebService {
    /**
     * Set by the first getInstance call and returned by every later call.
     */
    private static IInAppWebService instance;

    /**
     * Private, so instances come only from getInstance. It passes the shared SdkConfig and
     * InAppApi.class to RefreshableApi, from which the refresher and api fields used below are
     * inherited.
     */
    private InAppWebService() {
        super(SdkConfig.getInstance(), null, InAppApi.class);
    }

    public static IInAppWebService getInstance() {
        if (instance == null) {
            instance = new InAppWebService();
        }
        return instance;
    }

    @Override
    public Observable<DefinitionSegments> getDefinitions() {
        // Each request is chained after refresher.getOrStartSession(), so it runs only once the refresh
        // succeeds, and a refresh failure surfaces through the returned result.
        return refresher.getOrStartSession().flatMap(new Function<RefreshStateDefinitions, ObservableSource<DefinitionSegments>>() {
            @Override
            public ObservableSource<DefinitionSegments> apply(RefreshStateDefinitions refreshStateDefinition) {
                return api.getDefinitions();
            }
        });
    }

    @Override
    public Observable<CheckAbxAndSegment> checkAbxAndSegments(final CheckAbxAndSegmentPayload checkAbxAndSegmentPayload) {
        // The payload must be final so the anonymous Function can capture it. flatMap makes one
        // request for each value the session Observable emits.
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<CheckAbxAndSegment>>() {
            @Override
            public ObservableSource<CheckAbxAndSegment> apply(AccountManager accountManager) {
                return api.checkAbxAndSegments(checkAbxAndSegmentPayload);
            }
        });
    }

    @Override
    public Observable<CheckGlobalControlGroup> checkGlobalControlGroup(final List<String> variantId) {
        // The AccountManager passed to apply is not used by the request itself.
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<CheckGlobalControlGroup>>() {
            @Override
            public ObservableSource<CheckGlobalControlGroup> apply(AccountManager accountManager) {
                return api.checkGlobalControlGroup(variantId);
            }
        });
    }

    @Override
    public Observable<RenderJinja> renderJinjaOrForceCheckSegment(final Boolean test, final RenderJinjaOrCheckSegmentPayload renderJinjaOrCheckSegmentPayload) {
        // test and the payload reach the endpoint unchanged. An error from either the session or
        // the request terminates the returned Observable with that error.
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<RenderJinja>>() {
            @Override
            public ObservableSource<RenderJinja> apply(AccountManager accountManager) {
                return api.renderJinjaOrForceCheckSegment(test, renderJinjaOrCheckSegmentPayload);
            }
        });
    }
}
