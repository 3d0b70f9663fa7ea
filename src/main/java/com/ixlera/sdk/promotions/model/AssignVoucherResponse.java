/*
 * Holds one voucher code and its pool uuid as Gson reads them; toJson writes the object back out
 * through the shared SdkConfig Gson instance.
 */
package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

/**
 * A voucher code assigned to the client, from its pool.
 */
public class AssignVoucherResponse {

    @SerializedName("code")
    private String code;

    @SerializedName("poolUuid")
    private String poolUuid;

    public String getCode() {
        return code;
    }

    public String getPoolUuid() {
        return poolUuid;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }
}
