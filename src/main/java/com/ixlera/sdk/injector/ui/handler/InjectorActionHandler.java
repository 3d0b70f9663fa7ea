/*
 * Static helper that reports whether the host has registered a notification listener.
 */
package com.ixlera.sdk.injector.ui.handler;

import com.ixlera.sdk.injector.Injector;

/**
 * Decides who handles the action of a tapped notification: while the host listens to the
 * notifications (Injector.setOnNotificationListener), the app is opened and the listener told;
 * otherwise the action's own intent is started.
 */
public final class InjectorActionHandler {

    /**
     * Private so the class is never instantiated.
     */
    private InjectorActionHandler() {
    }

    public static boolean isInjectorListenerAvailable() {
        return Injector.hasNotificationListener();
    }
}
