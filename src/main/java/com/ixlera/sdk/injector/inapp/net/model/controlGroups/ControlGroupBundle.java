/*
 * Mutable state for one in-app definition while control groups are checked. It holds local and
 * global activity flags, the uuid of the active global group, and a flag saying whether processing
 * may continue. By default no group is active, no uuid is set and processing is allowed.
 */
package com.ixlera.sdk.injector.inapp.net.model.controlGroups;

import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;

public class ControlGroupBundle {
    private InAppDefinition inAppDefinition;
    private Boolean isLocalControlGroupActive = false;
    private Boolean isGlobalControlGroupActive = false;
    private String activeGlobalControlGroupUuid;
    private Boolean canContinueProcessing = true;

    public ControlGroupBundle() {
        
    }

    /**
     * Leaves the local flag false and canContinueProcessing true.
     */
    public ControlGroupBundle(InAppDefinition inAppDefinition, Boolean isGlobalControlGroupActive) {
        this.inAppDefinition = inAppDefinition;
        this.isGlobalControlGroupActive = isGlobalControlGroupActive;
    }

    public Boolean canContinueProcessing() {
        return canContinueProcessing;
    }

    public String getActiveGlobalControlGroupUuid() {
        return activeGlobalControlGroupUuid;
    }

    public InAppDefinition getInAppDefinition() {
        return inAppDefinition;
    }

    /**
     * Unboxes both flags, so neither the constructor nor the setters may be given null, or this
     * call throws a NullPointerException. The result is true when either flag is true.
     */
    public Boolean isAnyControlGroupActive() {
        return (isLocalControlGroupActive || isGlobalControlGroupActive);
    }

    public Boolean isGlobalControlGroupActive() {
        return isGlobalControlGroupActive;
    }

    public Boolean isLocalControlGroupActive() {
        return isLocalControlGroupActive;
    }

    public void setActiveGlobalControlGroupUuid(String activeGlobalControlGroupUuid) {
        this.activeGlobalControlGroupUuid = activeGlobalControlGroupUuid;
    }

    public void setCanContinueProcessing(Boolean canContinueProcessing) {
        this.canContinueProcessing = canContinueProcessing;
    }

    public void setGlobalControlGroupActive(Boolean globalControlGroupActive) {
        isGlobalControlGroupActive = globalControlGroupActive;
    }

    public void setInAppDefinition(InAppDefinition inAppDefinition) {
        this.inAppDefinition = inAppDefinition;
    }

    public void setLocalControlGroupActive(Boolean localControlGroupActive) {
        isLocalControlGroupActive = localControlGroupActive;
    }
}
