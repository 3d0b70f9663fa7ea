/*
 * Gson model of a payload's campaign; createBuilder turns its hash, variant id and type into event
 * params. The title is only exposed through its getter and is not among those params.
 */
package com.ixlera.sdk.injector.net.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.event.TrackerParams;

import java.io.Serializable;

/**
 * The campaign a payload belongs to; its events (push.view, push.click, ...) carry its hash,
 * variant and type, and its title as their label.
 */
public class Campaign implements Serializable {

    @SerializedName("variant_id")
    private int variantId;

    @SerializedName("hash_id")
    private String hashId;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    public int getVariantId() {
        return variantId;
    }

    public String getHashId() {
        return hashId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The campaign's event params, to which a caller adds its own.
     */
    public TrackerParams.Builder createBuilder() {
        // For hash "abc", variant 3 and type "t", the builder starts with campaignHash=abc,
        // variantId=3 and type=t; a missing variant_id gives 0.
        return new TrackerParams.Builder()
                .add("campaignHash", hashId)
                .add("variantId", variantId)
                .add("type", type);
    }

    public TrackerParams buildParams() {
        return createBuilder().build();
    }
}
