/*
 * Second per-definition step of the in-app search pipeline; it turns a ControlGroupBundle into a
 * RenderJinjaBundle. Forced-segment definitions always go to the backend, which is asked to render
 * only when no control group is active. Otherwise an active control group is recorded as a display
 * with a tracking event, a dynamic variant is rendered by the backend, and a static first variant
 * is shown directly. The two outcomes without a request return bundles marked finished, which end
 * the search. Backend errors report a render failure and emit nothing, so the search moves on to
 * the next definition.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.ixlera.sdk.Logger;
import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.injector.inapp.net.model.ControlGroupsInfo;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaBundle;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.ControlGroupBundle;
import com.ixlera.sdk.injector.inapp.net.model.variant.Variant;

import java.util.HashMap;




class InAppRenderStep implements Function<ControlGroupBundle, ObservableSource<RenderJinjaBundle>> {
    final InAppOperationsManager manager;
    /**
     * Event that started the search; it is sent as part of the render request's context.
     */
    final Event event;

    public InAppRenderStep(InAppOperationsManager manager, Event event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public ObservableSource<RenderJinjaBundle> apply(ControlGroupBundle controlGroupBundle) {
        return resolveRenderBundle(controlGroupBundle);
    }

    /**
     * Reports the failure for the first variant and returns an empty source, so this definition
     * yields no bundle and the next one is tried.
     */
    private ObservableSource<RenderJinja> onRenderJinjaError(InAppDefinition inAppDefinition, Throwable throwable) {
        Logger.log(this, "Failed to render jinja: " + throwable.getClass().getSimpleName());
        InAppOperationsManager.reportRenderFailure(manager, inAppDefinition.getCampaignHash(), inAppDefinition.getContents().getVariants().get(0).getId(), throwable.getMessage());
        return Observable.empty();
    }

    public ObservableSource<RenderJinjaBundle> resolveRenderBundle(ControlGroupBundle controlGroupBundle) {
        InAppDefinition inAppDefinition = controlGroupBundle.getInAppDefinition();
        // Snapshot of both control-group flags and the active global uuid; it is passed into the
        // bundles so the pipeline can send the right control-group event later.
        final ControlGroupsInfo controlGroupsInfo = new ControlGroupsInfo(controlGroupBundle.isGlobalControlGroupActive(), controlGroupBundle.isLocalControlGroupActive(), controlGroupBundle.getActiveGlobalControlGroupUuid());

        if (inAppDefinition.getAudience().getForceSegment()) {
            Variant variant = inAppDefinition.getContents().getVariants().get(0);
            // Example: a profile in a local control group gives false, so the pipeline later
            // stores the campaign as displayed and sends a control-group event instead of showing
            // it.
            final Boolean shouldRender = controlGroupBundle.isAnyControlGroupActive() ? false : true;

            InAppMessageData inAppMessageData = new InAppMessageData(inAppDefinition.getCampaignHash(), variant.getId(),
                    inAppDefinition.getOptions().getAdditionalParameters(), false
            );

            // allow devs to modify the context for the forced check request if needed
            HashMap<String, Object> additionalData = InAppOperationsManager.getCallback(manager).onContextFromAppRequired(inAppMessageData);

            // The app listener may supply extra context for the request, and a null map becomes an
            // empty one when the payload is built. Errors are mapped before the mapper, so
            // ForceCheckBundleMapper only wraps real responses.
            ObservableSource<RenderJinjaBundle> def = InAppOperationsManager.requestRenderJinja(manager, inAppDefinition, additionalData, event, shouldRender)
                    .onErrorResumeNext((Throwable throwable) -> onForceSegmentError(inAppDefinition, throwable))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map(new ForceCheckBundleMapper(InAppRenderStep.this, shouldRender, inAppDefinition, controlGroupsInfo));

            return def;

        } else {
            Variant variant = inAppDefinition.getContents().getVariants().get(0);
            if (controlGroupBundle.isAnyControlGroupActive()) {
                // Nothing is shown: the campaign is stored as displayed and a control-group event
                // is sent, with the global group taking precedence over the local one.
                InAppOperationsManager.onControlGroupBundle(manager, inAppDefinition.getCampaignHash(), variant.getId(), controlGroupsInfo);

                RenderJinjaBundle bundle = new RenderJinjaBundle();
                // Marking the bundle finished makes the pipeline's takeWhile end the search at
                // this definition.
                bundle.setSearchFinished(true);
                return Observable.just(bundle);
            } else if (variant.getIsDynamic()) {

                InAppMessageData inAppMessageData = new InAppMessageData(inAppDefinition.getCampaignHash(), variant.getId(),
                        inAppDefinition.getOptions().getAdditionalParameters(), false
                );

                // Same context hook as the forced branch; a null result is replaced with an empty
                // map when the request payload is built.
                HashMap<String, Object> additionalData = InAppOperationsManager.getCallback(manager).onContextFromAppRequired(inAppMessageData);

                ObservableSource<RenderJinjaBundle> def = InAppOperationsManager.requestRenderJinja(manager, inAppDefinition, additionalData, event, true)
                        .onErrorResumeNext((Throwable throwable) -> onRenderJinjaError(inAppDefinition, throwable))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map(new DynamicBundleMapper(InAppRenderStep.this, inAppDefinition, controlGroupsInfo));

                return def;

            } else {
                Variant onlyVariant = inAppDefinition.getContents().getVariants().get(0);

                // Static variants need no backend call and are shown straight from this step.
                InAppOperationsManager.displayInApp(manager, onlyVariant, inAppDefinition.getCampaignHash(), inAppDefinition.getOptions());

                RenderJinjaBundle bundle = new RenderJinjaBundle();
                bundle.setSearchFinished(true);

                return Observable.just(bundle).subscribeOn(Schedulers.io());
            }
        }
    }

    /**
     * Same handling as onRenderJinjaError, with a log message that names the forced segment check.
     */
    private ObservableSource<RenderJinja> onForceSegmentError(InAppDefinition inAppDefinition, Throwable throwable) {
        Logger.log(this, "Failed to force check segment: " + throwable.getClass().getSimpleName());
        InAppOperationsManager.reportRenderFailure(manager, inAppDefinition.getCampaignHash(), inAppDefinition.getContents().getVariants().get(0).getId(), throwable.getMessage());
        return Observable.empty();
    }

}
