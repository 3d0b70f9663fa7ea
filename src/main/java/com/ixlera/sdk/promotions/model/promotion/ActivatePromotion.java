/*
 * Request body that callers build and Gson serialises; its fields are final and set only through
 * the constructors, so an instance cannot change once it is built.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * The body of an activation or deactivation: the promotion (its uuid or code), the client's uuid
 * and, for an activation, an optional limit.
 */
public class ActivatePromotion {

    @SerializedName("promotionId")
    private final String promotionId;

    @SerializedName("clientUuid")
    private final String clientUuid;

    @SerializedName("limit")
    private final Integer limit;

    public ActivatePromotion(String promotionId, String clientUuid) {
        // Passes a null limit, the form used for a deactivation or for an activation without a
        // limit.
        this(promotionId, clientUuid, null);
    }

    public ActivatePromotion(String promotionId, String clientUuid, Integer limit) {
        this.promotionId = promotionId;
        this.clientUuid = clientUuid;
        this.limit = limit;
    }
}
