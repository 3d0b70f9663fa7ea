/*
 * Wraps an RxJava Observable for a request whose result value is ignored. Callers chain
 * subscribeOn, onSubscribe and doFinally, and each call replaces the held Observable with a
 * decorated one. They then call execute, which stores the two listeners and subscribes. Each
 * emitted item goes to onSuccess and each error to onError, which subclasses override to run extra
 * callbacks before these defaults. cancel disposes the subscription that execute made.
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

public class BasicApiCall<T> implements IApiCall<T> {
    /**
     * Holds the subscription from the most recent execute, which cancel closes.
     */
    private Disposable disposable;
    private ActionListener completionListener;
    private DataActionListener<ApiError> errorListener;
    private Observable<T> observable;

    public BasicApiCall(Observable<T> observable) {
        this.observable = observable;
    }

    public void onSuccess(T t) {
        // Runs once per emitted item, so an Observable that completes without items never reaches
        // the completion listener. execute must have stored the listener first.
        completionListener.onAction();
    }

    @Override
    public Observable<T> getObservable() {
        return observable;
    }

    @Override
    public BasicApiCall<T> subscribeOn(Scheduler scheduler) {
        // Decorators only affect a call if applied before execute, because execute subscribes to
        // whatever Observable is held at that moment.
        observable = observable.subscribeOn(scheduler);
        return this;
    }

    @Override
    public BasicApiCall<T> onSubscribe(final ActionListener listener) {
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
    public BasicApiCall<T> doFinally(final ActionListener listener) {
        observable = observable.doFinally(new Action() {
            @Override
            public void run() {
                listener.onAction();
            }
        });
        return this;
    }

    @Override
    public void execute(ActionListener completionListener, DataActionListener<ApiError> errorListener) {
        this.completionListener = completionListener;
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
        // Wraps the raw throwable so the error listener receives an ApiError rather than the Rx
        // exception.
        ApiError apiError = new ApiError(throwable);
        errorListener.onDataAction(apiError);
    }

    @Override
    public void cancel() {
        CloseUtils.close(disposable);
    }
}
