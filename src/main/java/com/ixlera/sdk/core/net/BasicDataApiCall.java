/*
 * Works like the action-call wrapper, except that each emitted item is passed on to a data
 * listener instead of being dropped. The decorating methods replace the held Observable and return
 * this. execute records the success and error listeners and subscribes, and onSuccess and onError
 * are the hooks that subclasses extend. cancel disposes the subscription from execute.
 */
package com.ixlera.sdk.core.net;

import com.ixlera.sdk.CloseUtils;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.error.ApiError;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class BasicDataApiCall<T> implements IDataApiCall<T> {
    private Disposable disposable;
    private DataActionListener<T> successListener;
    private DataActionListener<ApiError> errorListener;
    private Observable<T> observable;

    public BasicDataApiCall(Observable<T> observable) {
        this.observable = observable;
    }

    public void onSuccess(T t) {
        // Called for every emitted item, so an Observable with several items delivers several
        // values. The listener is null until execute stores it.
        successListener.onDataAction(t);
    }

    @Override
    public Observable<T> getObservable() {
        return observable;
    }

    @Override
    public BasicDataApiCall<T> subscribeOn(Scheduler scheduler) {
        // Must come before execute, because execute subscribes to the Observable held at that
        // moment, so later decorators change nothing for a call already running.
        observable = observable.subscribeOn(scheduler);
        return this;
    }

    @Override
    public BasicDataApiCall<T> onSubscribe(final ActionListener listener) {
        // The listener runs when execute subscribes, before any item or error arrives.
        observable = observable.doOnSubscribe(new Consumer<Disposable>() {
            public void onSubscribe(Disposable disposable) {
                listener.onAction();
            }

            @Override
            public void accept(Disposable disposable) {
                onSubscribe(disposable);
            }
        });
        return this;
    }

    @Override
    public BasicDataApiCall<T> doFinally(final ActionListener listener) {
        // The listener runs once the stream ends, whether by completion, by error or by disposal
        // through cancel.
        observable = observable.doFinally(new Action() {
            @Override
            public void run() {
                listener.onAction();
            }
        });
        return this;
    }

    @Override
    public void execute(DataActionListener<T> successListener, DataActionListener<ApiError> errorListener) {
        this.successListener = successListener;
        this.errorListener = errorListener;

        disposable = observable.subscribe(new Consumer<T>() {
                                      @Override
                                      public void accept(T t) {
                                          onSuccess(t);
                                      }
                                  }, new Consumer<Throwable>() {
                                      @Override
                                      public void accept(Throwable throwable) {
                                          onError(throwable);
                                      }
                                  }
        );
    }

    public void onError(Throwable throwable) {
        ApiError apiError = new ApiError(throwable);
        errorListener.onDataAction(apiError);
    }

    @Override
    public void cancel() {
        CloseUtils.close(disposable);
    }
}
