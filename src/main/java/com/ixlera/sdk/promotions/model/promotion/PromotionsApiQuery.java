/*
 * Query options parsed from JSON with the SdkConfig Gson; the fields are public and mutable, and
 * any key the JSON leaves out keeps its initializer value.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Which of the client's promotions to list: status and type (null: any), a page of them, and the
 * fields to sort by ("name", "-name" descending).
 */
public class PromotionsApiQuery {

    @SerializedName("status")
    public String status;

    @SerializedName("type")
    public String type;

    /**
     * Defaults when the JSON omits them: limit 100 and page 1.
     */
    @SerializedName("limit")
    public int limit = 100;

    @SerializedName("page")
    public int page = 1;

    @SerializedName("includeMeta")
    public boolean includeMeta;

    /**
     * Starts as an empty list, so callers can add sort fields without first checking for null.
     */
    @SerializedName("sort")
    public List<String> sort = new ArrayList<>();

    @SerializedName("checkGlobalActivationLimits")
    public boolean checkGlobalActivationLimits;

    @SerializedName("includeVouchers")
    public boolean includeVouchers;

    public static PromotionsApiQuery fromJson(String json) {
        return SdkConfig.getInstance().getGson().fromJson(json, PromotionsApiQuery.class);
    }
}
