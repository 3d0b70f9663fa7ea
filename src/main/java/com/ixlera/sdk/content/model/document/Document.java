/*
 * Gson-mapped document whose fields are only read here; toJson writes it back through the SDK's
 * shared Gson, so the output keys follow the @SerializedName names.
 */
package com.ixlera.sdk.content.model.document;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

/**
 * A document generated from its schema: its uuid, slug, schema and content (any JSON).
 */
public class Document {

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("slug")
    private String slug;

    @SerializedName("schema")
    private String schema;

    /**
     * Typed Object, so any JSON shape fits; Gson turns it into maps, lists, strings, numbers or
     * booleans.
     */
    @SerializedName("content")
    private Object content;

    public String getUuid() {
        return uuid;
    }

    public String getSlug() {
        return slug;
    }

    public String getSchema() {
        return schema;
    }

    public Object getContent() {
        return content;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }
}
