/*
 * Adds a request for app context to the life-cycle callbacks, and supplies NULL, an implementation
 * whose callbacks do nothing.
 */
package com.ixlera.sdk.injector.inapp;

import java.util.HashMap;

/**
 * The host's in-app listener (Injector.setOnInAppListener): besides the message's life it supplies
 * the context the platform renders a dynamic message with. NULL shows every message and adds no
 * context.
 */
public interface OnInAppListener extends IInAppListener {

    /**
     * Returns the values the host adds to the rendering context for data's message; NULL returns
     * an empty map, never null.
     */
    HashMap<String, Object> onContextFromAppRequired(InAppMessageData data);

    OnInAppListener NULL = new OnInAppListener() {
        @Override
        public HashMap<String, Object> onContextFromAppRequired(InAppMessageData data) {
            // A new empty map on each call, so a caller that adds to the result does not affect
            // later calls.
            return new HashMap<>();
        }

        @Override
        public boolean shouldShow(InAppMessageData data) {
            // Never vetoes a message.
            return true;
        }

        @Override
        public void onShown(InAppMessageData data) {
        }

        @Override
        public void onDismissed(InAppMessageData data) {
        }

        @Override
        public void onCustomAction(String name, HashMap<String, Object> params, InAppMessageData data) {
        }

        @Override
        public void onHandledOpenUrl(InAppMessageData data) {
        }

        @Override
        public void onHandledOpenDeepLink(InAppMessageData data) {
        }
    };
}
