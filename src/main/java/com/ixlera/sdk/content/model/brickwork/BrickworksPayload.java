/*
 * Write-only Gson body: the setters keep the caller's lists themselves, not copies, so later
 * changes to a list change what is serialized.
 */
package com.ixlera.sdk.content.model.brickwork;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a brickworks generation: the context lists, left out when not set.
 */
public class BrickworksPayload {

    @SerializedName("context")
    private List<Object> context;

    @SerializedName("fieldContext")
    private List<Object> fieldContext;

    public void setContext(List<Object> context) {
        this.context = context;
    }

    public void setFieldContext(List<Object> fieldContext) {
        this.fieldContext = fieldContext;
    }
}
