/*
 * Wraps the list of assigned voucher codes under the JSON key data; toJson serialises the whole
 * wrapper, data key included, with the SdkConfig Gson instance.
 */
package com.ixlera.sdk.promotions.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

import java.util.List;

/**
 * The voucher codes assigned to the client, oldest first.
 */
public class VoucherCodesResponse {

    @SerializedName("data")
    private List<AssignVoucherResponse> data;

    public List<AssignVoucherResponse> getData() {
        return data;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }
}
