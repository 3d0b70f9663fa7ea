package com.ixlera.sdk.core.net;

import com.ixlera.sdk.SuccessCallback;

import wb.j_2;

public class DataSuccessApiCall<T> extends BasicDataApiCall<T> {
    private final SuccessCallback<T> successCallback;

    public DataSuccessApiCall(j_2<T> observable, SuccessCallback<T> successCallback) {
        super(observable);
        this.successCallback = successCallback;
    }

    @Override
    public void onSuccess(T t) {
        // The callback gets the item before the success listener that was passed to execute.
        successCallback.onSuccess(t);
        super.onSuccess(t);
    }
}
