package com.ixlera.sdk.injector.net.model.push.notification;

import com.ixlera.sdk.injector.net.model.push.model.IxleraData;

import com.google.gson.annotations.SerializedName;

/**
 * Root JSON model representing a complete push notification message including its notification and data body.
 *
 * @see SimpleNotification
 * @see IxleraPush
 */
public class IxleraPushResponse {
    @SerializedName(value = "data")
    private IxleraPush data;
    @SerializedName(value = "notification")
    private SimpleNotification notification;

    @SerializedName(value = "contentAvailable")
    private boolean contentAvailable;

    /**
     * Returns the IxleraPush field typed as IxleraData; it is null when the payload has no
     * "data" key.
     */
    public IxleraData getData() {
        return data;
    }

    public SimpleNotification getNotification() {
        return notification;
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    /**
     * A payload that carries a "notification" object counts as a simple push; without one it is a
     * data-only push.
     */
    public boolean isSimplePush() {
        return notification != null;
    }
}
