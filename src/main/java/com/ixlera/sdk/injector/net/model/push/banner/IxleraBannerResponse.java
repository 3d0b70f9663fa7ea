package com.ixlera.sdk.injector.net.model.push.banner;

import com.ixlera.sdk.injector.net.model.push.notification.ComplexNotification;

import k9.c_2;

/**
 * Envelope holding the banner data, its notification and the content-available flag.
 */
public class IxleraBannerResponse {

    @c_2("contentAvailable")
    private boolean contentAvailable;
    @c_2("data")
    private IxleraBanner data;
    @c_2("notification")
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
