/*
 * Wraps a backend render response for a dynamic variant into a RenderJinjaBundle that
 * InAppOperationsManager's search pipeline shows and treats as the end of the search.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.functions.Function;

import com.ixlera.sdk.injector.inapp.net.model.ControlGroupsInfo;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaBundle;


class DynamicBundleMapper implements Function<RenderJinja, RenderJinjaBundle> {

    final InAppRenderStep renderStep;
    final InAppDefinition inAppDefinition;
    final ControlGroupsInfo controlGroupsInfo;

    public DynamicBundleMapper(InAppRenderStep renderStep, InAppDefinition inAppDefinition, ControlGroupsInfo controlGroupsInfo) {
        this.renderStep = renderStep;
        this.inAppDefinition = inAppDefinition;
        this.controlGroupsInfo = controlGroupsInfo;
    }

    public RenderJinjaBundle createDynamicBundle(RenderJinja renderJinja) {
        // InAppRenderStep only requests dynamic rendering when no control group is active, so
        // rendering is always wanted here; the same true value also sets the dynamic flag that the
        // pipeline checks before showing.
        Boolean shouldRender = true;
        RenderJinjaBundle renderJinjaBundle = new RenderJinjaBundle(renderJinja, shouldRender, inAppDefinition, controlGroupsInfo);
        renderJinjaBundle.setDynamic(shouldRender);
        return renderJinjaBundle;
    }

    @Override
    public RenderJinjaBundle apply(RenderJinja renderJinja) {
        return createDynamicBundle(renderJinja);
    }
}
