/*
 * Single-method callback with no argument, so a lambda can supply it.
 */
package com.ixlera.sdk;

/** Runs when a call without a result succeeds, before the caller's own completion listener. */
public interface EmptySuccessCallback {

    void onSuccess();
}
