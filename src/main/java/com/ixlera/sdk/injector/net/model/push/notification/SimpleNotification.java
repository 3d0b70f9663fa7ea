/*
 * Gson model of a notification's title and body text.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The text of a notification: its title and body, either of which may be missing.
 */
public class SimpleNotification implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public boolean hasTitle() {
        // Only null is tested, so an empty title still counts as present; hasBody works the same
        // way.
        return title != null;
    }

    public boolean hasBody() {
        return body != null;
    }
}
