/*
 * Generic callback that receives the typed result of a successful call.
 */
package com.ixlera.sdk;

/** Runs with the result of a call before the caller's own success listener. */
public interface SuccessCallback<T> {

    void onSuccess(T data);
}
