/*
 * Wraps one Promotion under the JSON key data; toJson writes the wrapper back out with the
 * SdkConfig Gson, keeping the data key.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

/**
 * One of the client's promotions.
 */
public class SinglePromotionResponse {

    @SerializedName("data")
    private Promotion data;

    public Promotion getData() {
        return data;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }
}
