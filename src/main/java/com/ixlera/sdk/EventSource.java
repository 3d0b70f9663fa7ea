package com.ixlera.sdk;

/**
 * Marks the SDK's notifiers (ActivityNotifier, AppStateNotifier, EventDispatcher, ...); a listener
 * tells them apart by their class.
 */
public interface EventSource {
}
