/*
 * Gson-mapped screen view with read-only fields and a nested Audience built the same way; toJson
 * writes it back through the SDK's shared Gson.
 */
package com.ixlera.sdk.content.model.screenview;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.SdkConfig;

import java.util.List;

/**
 * A generated screen view: its id, name and priority, the audience it was chosen for, and its
 * data (the documents shown on the screen).
 */
public class ScreenView {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    /**
     * A primitive int, so a response without priority gives 0, not null.
     */
    @SerializedName("priority")
    private int priority;

    @SerializedName("audience")
    private Audience audience;

    /**
     * Typed Object, so any JSON shape is accepted and Gson turns it into maps, lists and primitive
     * values.
     */
    @SerializedName("data")
    private Object data;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public Audience getAudience() {
        return audience;
    }

    public Object getData() {
        return data;
    }

    public String toJson() {
        return SdkConfig.getInstance().getGson().toJson(this);
    }

    /** The segments (and the query) of the audience the screen view was chosen for. */
    public static class Audience {

        /**
         * Segment names as a list; this is null when the response had none.
         */
        @SerializedName("segments")
        private List<String> segments;

        @SerializedName("query")
        private String query;

        public List<String> getSegments() {
            return segments;
        }

        public String getQuery() {
            return query;
        }
    }
}
