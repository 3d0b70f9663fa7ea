/*
 * Gson model for auto-dismiss, with "timeout" in seconds (BannerActivity multiplies it by 1000)
 * and "is_enabled"; missing keys leave 0 and false.
 */
package com.ixlera.sdk.injector.net.model.push.model.banner;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AutoDisappear implements Serializable {

    @SerializedName("timeout")
    private int timeout;

    @SerializedName("is_enabled")
    private boolean enabled;

    public int getTimeout() {
        return timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
