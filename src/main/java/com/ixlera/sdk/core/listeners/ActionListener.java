/*
 * A callback that takes no arguments and returns nothing.
 */
package com.ixlera.sdk.core.listeners;

public interface ActionListener {

    void onAction();
}
