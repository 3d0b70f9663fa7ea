/*
 * Mutable holder for one row of the global_control_groups table. The clientUuid and
 * controlGroupUuid pair identifies the row, clientId is optional, isInGCG is a nullable flag, and
 * expiration is a nullable date. The DAO builds these objects from query results and binds their
 * getters when saving.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

public class InAppGCGStorageInfo {

    @NonNull
    private String clientUuid;

    @Nullable
    private String clientId;

    @NonNull
    private String controlGroupUuid;

    /**
     * Kept as a Boolean, not a primitive, so the stored value can be true, false or unknown; the
     * DAO stores them as 1, 0 and NULL.
     */
    private Boolean isInGCG;

    /**
     * Stored as a number through TimeStampConverter and compared by clearExpiredGCG, so a null
     * date is never cleared as expired.
     */
    private Date expiration;

    public InAppGCGStorageInfo(String clientUuid, String clientId, String controlGroupUuid, Boolean isInGCG, Date expiration) {
        this.clientUuid = clientUuid;
        this.clientId = clientId;
        this.controlGroupUuid = controlGroupUuid;
        this.isInGCG = isInGCG;
        this.expiration = expiration;
    }

    @Nullable
    public String getClientId() {
        return clientId;
    }

    @NonNull
    public String getClientUuid() {
        return clientUuid;
    }

    @NonNull
    public String getControlGroupUuid() {
        return controlGroupUuid;
    }

    @Nullable
    public Date getExpiration() {
        return expiration;
    }

    @Nullable
    public Boolean isInGCG() {
        return isInGCG;
    }

    public void setClientId(@Nullable String clientId) {
        this.clientId = clientId;
    }

    public void setClientUuid(@NonNull String clientUuid) {
        this.clientUuid = clientUuid;
    }

    public void setControlGroupUuid(@NonNull String controlGroupUuid) {
        this.controlGroupUuid = controlGroupUuid;
    }

    public void setExpiration(Date expiration) {
        this.expiration = expiration;
    }

    public void setInGCG(Boolean inGCG) {
        isInGCG = inGCG;
    }

}
