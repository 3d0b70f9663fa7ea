/*
 * Two no-argument callbacks, one for each visibility change of the host app.
 */
package com.ixlera.sdk;

/**
 * Told when the host application comes to the foreground or goes to the background.
 */
public interface UiStateListener {

    void onForeground();

    void onBackground();
}
