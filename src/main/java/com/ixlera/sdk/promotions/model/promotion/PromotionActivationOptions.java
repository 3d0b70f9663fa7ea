/*
 * Parsed from caller-supplied JSON with the SdkConfig Gson; getPromotionId then folds uuid and
 * code into one identifier, with uuid taking precedence.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

/**
 * An activation: the promotion by its uuid or else its code, and an optional limit.
 */
public class PromotionActivationOptions {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("code")
    private String code;

    @SerializedName("limit")
    private Integer limit;

    public static PromotionActivationOptions fromJson(String json) {
        return SdkConfig.getInstance().getGson().fromJson(json, PromotionActivationOptions.class);
    }

    /** The promotion's uuid, or its code when no uuid is given. */
    public String getPromotionId() {
        // Example: {"uuid":"a","code":"b"} gives "a", {"code":"b"} gives "b", and JSON with
        // neither key gives null.
        return uuid != null ? uuid : code;
    }

    public Integer getLimit() {
        return limit;
    }
}
