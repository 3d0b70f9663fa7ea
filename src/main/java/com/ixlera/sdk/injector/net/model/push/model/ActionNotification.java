package com.ixlera.sdk.injector.net.model.push.model;

import com.ixlera.sdk.injector.net.model.Action;

import k9.c_2;

/**
 * Model holding the action object parsed from the "action" key of a push payload.
 */
public class ActionNotification {

    @c_2("action")
    private Action action;

    public Action getAction() {
        return action;
    }
}
