/*
 * Write-only Gson body; while productId is unset it stays null and, by Gson's default, is left out
 * of the JSON.
 */
package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.SerializedName;

/**
 * The body of a recommendation request: the product the recommendations are for, if any.
 */
public class RecommendationRequestBody {

    @SerializedName("productId")
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
