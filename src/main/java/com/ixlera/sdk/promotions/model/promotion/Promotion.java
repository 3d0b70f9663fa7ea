/*
 * Read-only record of one promotion, filled by Gson from the JSON key on each field; there are no
 * setters, so its values come only from deserialisation. It is the element type of
 * PromotionResponse's list and the payload of SinglePromotionResponse.
 */
package com.ixlera.sdk.promotions.model.promotion;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion offered to the client: its uuid, code, name and type, and its status for the client
 * (ASSIGNED until the client activates it, then ACTIVE), with the limit an activation set.
 */
public class Promotion {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    @SerializedName("status")
    private String status;

    /**
     * Boxed Integer, so a missing or null limit stays null instead of reading as zero.
     */
    @SerializedName("limit")
    private Integer limit;

    public String getUuid() {
        return uuid;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public Integer getLimit() {
        return limit;
    }
}
