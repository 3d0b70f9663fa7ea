/*
 * Contract for calls that deliver their value: decorators return the concrete BasicDataApiCall so
 * chains keep its type, execute passes each result to a data listener, and cancel stops it.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

public interface IDataApiCall<T> {

    Observable<T> getObservable();

    BasicDataApiCall<T> subscribeOn(Scheduler scheduler);

    BasicDataApiCall<T> onSubscribe(ActionListener listener);

    BasicDataApiCall<T> doFinally(ActionListener listener);

    void execute(DataActionListener<T> successListener, DataActionListener<ApiError> errorListener);

    void cancel();
}
