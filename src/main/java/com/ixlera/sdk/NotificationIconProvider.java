/*
 * Returns the resource ids of the notification's small icon and tint colour; both are compile-time
 * ids, so the choice is made by resource merging, not at run time.
 */
package com.ixlera.sdk;

/**
 * The small icon and its colour for the SDK's notifications: the SDK's resources
 * ixlera_ic_notification and ixlera_notification_icon_color, which a host replaces by declaring
 * resources of the same names.
 */
public final class NotificationIconProvider {

    private NotificationIconProvider() {
    }

    public static int getSmallIcon() {
        return R.drawable.ixlera_ic_notification;
    }

    public static int getIconColor() {
        return R.color.ixlera_notification_icon_color;
    }
}
