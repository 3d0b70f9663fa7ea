/*
 * Pairs a key naming how a promotion is identified with its value; fromJson reads a whole JSON
 * array of these pairs into a list.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ixlera.sdk.SdkConfig;

import java.util.List;

/**
 * One promotion of a batch: its key ("UUID" or "CODE") and the value.
 */
public class PromotionIdentifier {

    @SerializedName("key")
    private final String key;

    @SerializedName("value")
    private final String value;

    public PromotionIdentifier(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /** A batch from its JSON list. */
    public static List<PromotionIdentifier> fromJson(String json) {
        // The anonymous TypeToken subclass keeps the List element type at runtime, which Gson
        // needs to build PromotionIdentifier objects instead of plain maps.
        return SdkConfig.getInstance().getGson().fromJson(json, new TypeToken<List<PromotionIdentifier>>() {
        }.getType());
    }
}
