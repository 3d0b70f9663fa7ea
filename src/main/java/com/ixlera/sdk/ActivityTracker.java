/*
 * initialize receives the Application whose activities are followed; the two getters and the
 * UiStateListener registration then report what that tracking has seen.
 */
package com.ixlera.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * Follows the host application's activities: the current one and whether the app is in the
 * foreground.
 */
public interface ActivityTracker {

    void initialize(Application application);

    Activity getCurrentActivity();

    boolean isInForeground();

    void registerUiStateListener(UiStateListener listener);
}
