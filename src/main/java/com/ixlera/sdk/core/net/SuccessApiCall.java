/*
 * Runs a no-argument success callback for each emitted item, then the parent's completion
 * listener; the item itself reaches neither.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.EmptySuccessCallback;

import io.reactivex.Observable;

public class SuccessApiCall<T> extends BasicApiCall<T> {
    private final EmptySuccessCallback successCallback;

    public SuccessApiCall(Observable<T> observable, EmptySuccessCallback successCallback) {
        super(observable);
        this.successCallback = successCallback;
    }

    @Override
    public void onSuccess(T t) {
        successCallback.onSuccess();
        super.onSuccess(t);
    }
}
