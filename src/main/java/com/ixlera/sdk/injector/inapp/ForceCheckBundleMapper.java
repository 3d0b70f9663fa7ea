/*
 * Wraps the response of a forced segment check into a RenderJinjaBundle. The bundle carries the
 * shouldRender value decided before the request and the control-group snapshot, so the search
 * pipeline can either show the variant or record a control-group display.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.functions.Function;

import com.ixlera.sdk.injector.inapp.net.model.ControlGroupsInfo;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinja;
import com.ixlera.sdk.injector.inapp.net.model.RenderJinjaBundle;


class ForceCheckBundleMapper implements Function<RenderJinja, RenderJinjaBundle> {

    final InAppRenderStep renderStep;
    final Boolean shouldRender;
    final InAppDefinition inAppDefinition;
    final ControlGroupsInfo controlGroupsInfo;

    public ForceCheckBundleMapper(InAppRenderStep renderStep, Boolean shouldRender, InAppDefinition inAppDefinition, ControlGroupsInfo controlGroupsInfo) {
        this.renderStep = renderStep;
        this.shouldRender = shouldRender;
        this.inAppDefinition = inAppDefinition;
        this.controlGroupsInfo = controlGroupsInfo;
    }

    public RenderJinjaBundle createForceCheckBundle(RenderJinja renderJinja) {
        RenderJinjaBundle renderJinjaBundle = new RenderJinjaBundle(renderJinja, shouldRender, inAppDefinition, controlGroupsInfo);
        // The force-check flag sends the bundle to the pipeline branch that reads shouldRender;
        // when that value is false, the pipeline sends a control-group event instead of showing.
        renderJinjaBundle.setForceCheckSegment(true);
        return renderJinjaBundle;
    }

    @Override
    public RenderJinjaBundle apply(RenderJinja renderJinja) {
        return createForceCheckBundle(renderJinja);
    }
}
