/*
 * Declares an empty abstract class that adds no fields, methods or behavior.
 */
package com.ixlera.sdk.injector.net.model.push.notification;

public abstract class AbstractNotification {
}
