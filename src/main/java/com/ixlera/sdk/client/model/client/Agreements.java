/*
 * Public Boolean fields whose JSON keys equal their names, so a boxed null stays distinct from
 * false.
 */
package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;

/**
 * The client's marketing consents; null means not given.
 */
public class Agreements {
    @SerializedName("email")
    public Boolean email;
    @SerializedName("sms")
    public Boolean sms;
    @SerializedName("push")
    public Boolean push;
}
