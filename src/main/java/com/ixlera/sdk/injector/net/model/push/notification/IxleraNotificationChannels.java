/*
 * Pairs the default and high-priority NotificationChannel objects built for one notification, so
 * later steps can set the sound on both and register them together. The setters allow either
 * channel to be swapped before registration.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

import android.app.NotificationChannel;

import com.ixlera.sdk.injector.net.model.push.model.notification.Priority;

public class IxleraNotificationChannels {
    private NotificationChannel defaultChannel;
    private NotificationChannel highPriorityChannel;

    public IxleraNotificationChannels(NotificationChannel defaultNotificationChanel, NotificationChannel highPriorityNotificationChannel) {
        this.defaultChannel = defaultNotificationChanel;
        this.highPriorityChannel = highPriorityNotificationChannel;
    }

    public NotificationChannel getDefaultNotificationChanel() {
        return defaultChannel;
    }

    public NotificationChannel getHighPriorityNotificationChannel() {
        return highPriorityChannel;
    }

    public void setDefaultNotificationChanel(NotificationChannel defaultNotificationChanel) {
        this.defaultChannel = defaultNotificationChanel;
    }

    public void setHighPriorityNotificationChannel(NotificationChannel highPriorityNotificationChannel) {
        this.highPriorityChannel = highPriorityNotificationChannel;
    }

    /**
     * Of the three enum values, only HIGH selects the high-priority channel, which matches the
     * choice createChannels makes for the builder.
     */
    public NotificationChannel getCurrentChannel(Priority priority) {
        if(priority != Priority.UNKNOWN && priority != Priority.NORMAL){
            return getHighPriorityNotificationChannel();
        }else{
            return getDefaultNotificationChanel();
        }
    }
}
