/*
 * Wraps the parameters under a single "params" key; the map is stored as given, not copied, and
 * only the reference is final.
 */
package com.ixlera.sdk.content.model.screenview;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * The body of a screen view generation: the parameters its documents are generated with.
 */
public class ScreenViewRequestBody {

    @SerializedName("params")
    private final HashMap<String, Object> params;

    public ScreenViewRequestBody(HashMap<String, Object> params) {
        this.params = params;
    }
}
