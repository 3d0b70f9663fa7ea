/*
 * Single-method interface, so a lambda can supply it wherever a failed call's ApiError is handled.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.error.ApiError;

/** Runs with the error of a failed call before the caller's own error listener. */
public interface ApiErrorCallback {

    void onError(ApiError apiError);
}
