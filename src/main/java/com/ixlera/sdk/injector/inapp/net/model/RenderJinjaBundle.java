/*
 * Mutable holder that keeps one in-app definition together with its render response, a render
 * decision and control-group info. It also carries three flags, for dynamic content, forced
 * segment checks and search completion.
 */
package com.ixlera.sdk.injector.inapp.net.model;

public class RenderJinjaBundle {

    /**
     * Both Boolean flags start false and change only through their setters. shouldRender has no
     * default, so the no-argument constructor leaves it null.
     */
    private Boolean isDynamic = false;
    private Boolean isForceCheckSegment = false;
    private RenderJinja renderJinja;
    private InAppDefinition inAppDefinition;
    private Boolean shouldRender;
    private boolean isSearchFinished = false;
    private ControlGroupsInfo controlGroupsInfo;

    /**
     * Leaves renderJinja, inAppDefinition, shouldRender and controlGroupsInfo null. No setters
     * exist for these fields, so they stay null for this instance.
     */
    public RenderJinjaBundle(){

    }

    public RenderJinjaBundle(RenderJinja renderJinja, Boolean shouldRender, InAppDefinition inAppDefinition, ControlGroupsInfo cgInfo) {
        this.renderJinja = renderJinja;
        this.shouldRender = shouldRender;
        this.inAppDefinition = inAppDefinition;
        this.controlGroupsInfo = cgInfo;
    }


    public ControlGroupsInfo getControlGroupsInfo() {
        return controlGroupsInfo;
    }

    public Boolean getDynamic() {
        return isDynamic;
    }

    public Boolean getForceCheckSegment() {
        return isForceCheckSegment;
    }

    public InAppDefinition getInAppDefinition() {
        return inAppDefinition;
    }

    public RenderJinja getRenderJinja() {
        return renderJinja;
    }

    public Boolean getShouldRender() {
        return shouldRender;
    }

    public boolean isSearchFinished() {
        return isSearchFinished;
    }

    public void setDynamic(Boolean dynamic) {
        isDynamic = dynamic;
    }

    public void setForceCheckSegment(Boolean forceCheckSegment) {
        isForceCheckSegment = forceCheckSegment;
    }

    public void setSearchFinished(boolean searchFinished) {
        isSearchFinished = searchFinished;
    }
}
