/*
 * Adds two callbacks to the action call: a no-argument success callback and an ApiError callback.
 * Each runs before the parent's listener for the same event.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.ApiErrorCallback;
import com.ixlera.sdk.EmptySuccessCallback;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;

public class ErrorHandlingApiCall<T> extends BasicApiCall<T> {
    private final EmptySuccessCallback successCallback;
    private final ApiErrorCallback errorCallback;

    public ErrorHandlingApiCall(Observable<T> observable, EmptySuccessCallback successCallback, ApiErrorCallback errorCallback) {
        super(observable);
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public void onSuccess(T t) {
        successCallback.onSuccess();
        super.onSuccess(t);
    }

    @Override
    public void onError(Throwable throwable) {
        // This ApiError is separate from the one the parent builds, so the callback and the error
        // listener get distinct objects for one failure.
        ApiError apiError = new ApiError(throwable);
        errorCallback.onError(apiError);
        super.onError(throwable);
    }
}
