/*
 * Callbacks for the stages of a notification, with NULL as a ready-made listener that ignores all
 * of them.
 */
package com.ixlera.sdk.injector.callback;

import com.ixlera.sdk.injector.callback.model.NotificationInfo;

/**
 * The host's listener to the life of the SDK's notifications: shown, dismissed, tapped, a button
 * tapped.
 */
public interface OnNotificationListener {

    /**
     * A no-op instance, so a caller can hold a listener that ignores every event instead of
     * holding null and checking for it.
     */
    OnNotificationListener NULL = new OnNotificationListener() {
        @Override
        public void onNotificationReceived(NotificationInfo info) {
        }

        @Override
        public void onNotificationDismissed(NotificationInfo info) {
        }

        @Override
        public void onNotificationClicked(NotificationInfo info) {
        }

        @Override
        public void onActionButtonClicked(NotificationInfo info, String buttonId) {
        }
    };

    /**
     * Each callback receives the NotificationInfo of the notification concerned; an implementation
     * must provide all four methods, even those it ignores.
     */
    void onNotificationReceived(NotificationInfo info);

    void onNotificationDismissed(NotificationInfo info);

    void onNotificationClicked(NotificationInfo info);

    /**
     * @param buttonId the tapped button's text
     */
    void onActionButtonClicked(NotificationInfo info, String buttonId);
}
