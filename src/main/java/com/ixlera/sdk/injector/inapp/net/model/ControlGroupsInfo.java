/*
 * Value object holding two control-group flags and the uuid of the global control group.
 */
package com.ixlera.sdk.injector.inapp.net.model;

/**
 * Which control groups hold the client back from a campaign.
 */
public class ControlGroupsInfo {

    private final boolean gcgActive;

    private final boolean localControlGroupActive;

    private final String gcgUuid;

    public ControlGroupsInfo(Boolean gcgActive, Boolean localControlGroupActive, String gcgUuid) {
        // Boolean.TRUE.equals turns null into false, so an unknown state counts as not active, and
        // both getters return a plain boolean.
        this.gcgActive = Boolean.TRUE.equals(gcgActive);
        this.localControlGroupActive = Boolean.TRUE.equals(localControlGroupActive);
        // Kept as given, so it may be null.
        this.gcgUuid = gcgUuid;
    }

    public boolean isGCGActive() {
        return gcgActive;
    }

    public boolean isLocalControlGroupActive() {
        return localControlGroupActive;
    }

    public String getGcgUuid() {
        return gcgUuid;
    }
}
