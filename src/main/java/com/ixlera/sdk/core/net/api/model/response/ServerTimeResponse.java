/*
 * Gson reads serverTime into a Date, so parsing depends on the date format of the Gson in use.
 */
package com.ixlera.sdk.core.net.api.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The platform's clock.
 */
public class ServerTimeResponse {
    @SerializedName("serverTime")
    private Date serverTime;

    public Date getServerTime() {
        return serverTime;
    }
}
