/*
 * Adds a success callback to the data call: each emitted item goes to that callback first and
 * then, through the parent, to the listener given to execute.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.SuccessCallback;

import io.reactivex.Observable;

public class DataSuccessApiCall<T> extends BasicDataApiCall<T> {
    private final SuccessCallback<T> successCallback;

    public DataSuccessApiCall(Observable<T> observable, SuccessCallback<T> successCallback) {
        super(observable);
        this.successCallback = successCallback;
    }

    @Override
    public void onSuccess(T t) {
        successCallback.onSuccess(t);
        super.onSuccess(t);
    }
}
