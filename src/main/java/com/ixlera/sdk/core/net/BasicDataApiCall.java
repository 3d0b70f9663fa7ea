package com.ixlera.sdk.core.net;

import com.ixlera.sdk.CloseUtils;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import wb.j_2;
import wb.m_2;

import zb.a_2;

/**
 * Each configuration method replaces the stored observable with a wrapped one. Chain subscribeOn,
 * onSubscribe and doFinally before execute, because later calls do not affect a subscription that
 * has already started.
 */
public class BasicDataApiCall<T> implements IDataApiCall<T> {
    private xb.b_2 disposable;
    private DataActionListener<T> successListener;
    private DataActionListener<ApiError> errorListener;
    private j_2<T> observable;

    public BasicDataApiCall(j_2<T> observable) {
        this.observable = observable;
    }

    /**
     * Passes every emitted item on to the success listener. The listener must not be null.
     */
    public void onSuccess(T t) {
        successListener.onDataAction(t);
    }

    @Override
    public j_2<T> getObservable() {
        return observable;
    }

    @Override
    public BasicDataApiCall<T> subscribeOn(m_2 scheduler) {
        observable = observable.F(scheduler);
        return this;
    }

    @Override
    public BasicDataApiCall<T> onSubscribe(final ActionListener listener) {
        observable = observable.j(new zb.c_2<xb.b_2>() {
            public void onSubscribe(xb.b_2 disposable) {
                listener.onAction();
            }

            @Override
            public void accept(xb.b_2 disposable) {
                onSubscribe(disposable);
            }
        });
        return this;
    }

    @Override
    public BasicDataApiCall<T> doFinally(final ActionListener listener) {
        observable = observable.h(new a_2() {
            @Override
            public void run() {
                listener.onAction();
            }
        });
        return this;
    }

    @Override
    public void execute(DataActionListener<T> successListener, DataActionListener<ApiError> errorListener) {
        // The listeners are assigned before subscribing because the callbacks can run
        // synchronously while the subscription is being made.
        this.successListener = successListener;
        this.errorListener = errorListener;

        disposable = observable.C(new zb.c_2<T>() {
                                      @Override
                                      public void accept(T t) {
                                          onSuccess(t);
                                      }
                                  }, new zb.c_2<Throwable>() {
                                      @Override
                                      public void accept(Throwable throwable) {
                                          onError(throwable);
                                      }
                                  }
        );
    }

    /**
     * Every failure is wrapped in an ApiError before it reaches the error listener.
     */
    public void onError(Throwable throwable) {
        ApiError apiError = new ApiError(throwable);
        errorListener.onDataAction(apiError);
    }

    @Override
    public void cancel() {
        // If execute has not been called yet, the disposable is still null at this point.
        CloseUtils.close(disposable);
    }
}
