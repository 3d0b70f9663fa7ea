/*
 * Immutable request body that Gson writes as "poolUuid" and "clientUuid"; either value is passed
 * through unchecked, so null fields are possible.
 */
package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a voucher assignment: the pool to take a code from and the client's uuid.
 */
public class AssignVoucherPayload {

    @SerializedName("poolUuid")
    private final String poolUuid;

    @SerializedName("clientUuid")
    private final String clientUuid;

    public AssignVoucherPayload(String poolUuid, String clientUuid) {
        this.poolUuid = poolUuid;
        this.clientUuid = clientUuid;
    }
}
