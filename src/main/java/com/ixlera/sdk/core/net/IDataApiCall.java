package com.ixlera.sdk.core.net;

import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import wb.j_2;
import wb.m_2;

/**
 * A call that delivers data. The configuration methods return the concrete BasicDataApiCall so
 * they can be chained.
 */
public interface IDataApiCall<T> {

    j_2<T> getObservable();

    BasicDataApiCall<T> subscribeOn(m_2 scheduler);

    BasicDataApiCall<T> onSubscribe(ActionListener listener);

    BasicDataApiCall<T> doFinally(ActionListener listener);

    void execute(DataActionListener<T> successListener, DataActionListener<ApiError> errorListener);

    void cancel();
}
