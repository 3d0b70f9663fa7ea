/*
 * Contract for action calls whose decorating methods return the concrete BasicApiCall for
 * chaining; execute reports success with no value, and cancel stops the subscription.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public interface IApiCall<T> {

    Observable<T> getObservable();

    BasicApiCall<T> subscribeOn(Scheduler scheduler);

    BasicApiCall<T> onSubscribe(ActionListener listener);

    BasicApiCall<T> doFinally(ActionListener listener);

    void execute(ActionListener completionListener, DataActionListener<ApiError> errorListener);

    void cancel();
}
