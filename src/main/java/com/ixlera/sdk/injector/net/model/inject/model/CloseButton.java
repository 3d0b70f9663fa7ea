/*
 * Gson model of a page's close button; a missing "is_enabled" leaves it disabled.
 */
package com.ixlera.sdk.injector.net.model.inject.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The close button of a page, in its top corner.
 */
public class CloseButton implements Serializable {
    @SerializedName("is_enabled")
    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }
}
