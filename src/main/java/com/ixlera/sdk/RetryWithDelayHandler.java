/*
 * Serves as a retryWhen handler for RxJava: each upstream error either schedules a resubscription
 * after retryDelayMillis or, once the error count reaches maxRetries, passes the error downstream.
 */
package com.ixlera.sdk;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class RetryWithDelayHandler implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Counts errors over the handler's whole life and is never reset, so every stream using one
     * instance shares the count.
     */
    private int attempts;

    public RetryWithDelayHandler(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.attempts = 0;
    }

    @Override
    public Observable<?> apply(Observable<? extends Throwable> errorObservable) {
        return errorObservable.flatMap(new Function<Throwable, Observable<?>>() {
            @Override
            public Observable<?> apply(Throwable throwable) {
                // Example with maxRetries 3: errors 1 and 2 retry after the delay, and error 3 is
                // passed on, so the source runs at most three times. A maxRetries of 0 or 1 gives
                // no retry.
                attempts++;

                // Retry after the delay until the attempt limit is reached
                if (attempts < maxRetries) {
                    return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
                }

                return Observable.error(throwable);
            }
        });
    }

}
