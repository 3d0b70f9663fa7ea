/*
 * Gson target for a list response, with the promotions under the JSON key data.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A page of the client's promotions.
 */
public class PromotionResponse {

    @SerializedName("data")
    private List<Promotion> data;

    public List<Promotion> getData() {
        return data;
    }
}
