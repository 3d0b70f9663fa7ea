/*
 * Serves as the Gson model for a banner push envelope: a content-available flag, the IxleraBanner
 * data and a ComplexNotification, each exposed only through a getter.
 */
package com.ixlera.sdk.injector.net.model.push.banner;

import com.ixlera.sdk.injector.net.model.push.notification.ComplexNotification;

import com.google.gson.annotations.SerializedName;

public class IxleraBannerResponse {

    @SerializedName("contentAvailable")
    private boolean contentAvailable;
    @SerializedName("data")
    private IxleraBanner data;
    @SerializedName("notification")
    private ComplexNotification notification;


    public IxleraBanner getData() {
        return data;
    }

    public ComplexNotification getNotification() {
        return notification;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }
}
