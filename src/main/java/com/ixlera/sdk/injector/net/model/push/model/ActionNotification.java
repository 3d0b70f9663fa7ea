/*
 * Gson model exposing the Action parsed from the "action" key, or null when that key is absent.
 */
package com.ixlera.sdk.injector.net.model.push.model;

import com.ixlera.sdk.injector.net.model.Action;

import com.google.gson.annotations.SerializedName;

public class ActionNotification {

    @SerializedName("action")
    private Action action;

    public Action getAction() {
        return action;
    }
}
