/*
 * Each constant carries its own string, e.g. SEND_LIKE_EVENT returns "sendLikeEvent" from
 * getPredefinedAction, which differs from name().
 */
package com.ixlera.sdk.content.widgets.action;

/**
 * What the SDK itself does when an item's image button is pressed.
 */
public enum PredefinedActionType {
    /** Sends product.like (or product.dislike) for the item. */
    SEND_LIKE_EVENT("sendLikeEvent");

    private final String predefinedAction;

    PredefinedActionType(String predefinedAction) {
        this.predefinedAction = predefinedAction;
    }

    public String getPredefinedAction() {
        return predefinedAction;
    }
}
