/*
 * Holds the optional extras of a push notification on top of SimpleNotification's fields: icon,
 * priority text, sound name and tap action, each filled by Gson from its matching JSON key. The
 * hasX checks test for null. The stored priority string is converted to a Priority on every call.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.push.model.notification.Priority;

import java.io.Serializable;

public class ComplexNotification extends SimpleNotification implements Serializable {

    @SerializedName("icon")
    private String icon;

    @SerializedName("priority")
    private String priority;

    @SerializedName("sound")
    private String sound;

    @SerializedName("action")
    private Action action;

    public Action getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public Priority getPriority() {
        return Priority.getPriorityValue(priority);
    }

    public String getSound() {
        return sound;
    }

    public boolean hasAction() {
        return action != null;
    }

    public boolean hasIcon() {
        return icon != null;
    }

    /**
     * This is false both when the key is absent and when its text matches no enum value, so an
     * unrecognized string counts as no priority.
     */
    public boolean hasPriority() {
        return priority != null && getPriority() != Priority.UNKNOWN;
    }

    public boolean hasSound() {
        return sound != null;
    }
}
