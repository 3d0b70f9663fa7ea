/*
 * Value object tying one client, by uuid and id, to one control group's uuid and a membership
 * flag.
 */
package com.ixlera.sdk.injector.inapp.net.model.controlGroups;

/**
 * Whether a client is in one global control group.
 */
public class InAppGCGInfo {

    private final String clientUuid;
    private final String clientId;
    private final String controlGroupUuid;
    private final Boolean inGCG;

    public InAppGCGInfo(String clientUuid, String clientId, String controlGroupUuid, Boolean inGCG) {
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.controlGroupUuid = controlGroupUuid;
        // inGCG stays a Boolean, unlike ControlGroupsInfo, which turns null into false, so isInGCG
        // can return null and unboxing it unchecked would throw.
        this.inGCG = inGCG;
    }

    public String getClientUuid() {
        return clientUuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getControlGroupUuid() {
        return controlGroupUuid;
    }

    public Boolean isInGCG() {
        return inGCG;
    }
}
