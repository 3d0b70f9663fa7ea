package com.ixlera.sdk;

import java.util.concurrent.TimeUnit;

/**
 * Fed into retryWhen: each error raises a counter shared across subscriptions. Example with
 * maxRetries 3: errors 1 and 2 are retried after the delay, and error 3 is passed on.
 */
public class RetryWithDelayHandler implements zb.d_2<wb.j_2<? extends Throwable>, wb.j_2<?>> {

    private final int maxRetries;
    private final int retryDelayMillis;
    /**
     * Never reset, so a reused handler allows fewer retries over time.
     */
    private int attempts;

    public RetryWithDelayHandler(int maxRetries, int retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.attempts = 0;
    }

    @Override
    public wb.j_2<?> apply(wb.j_2<? extends Throwable> errorObservable) {
        return errorObservable.o(new zb.d_2<Throwable, wb.j_2<?>>() {
            @Override
            public wb.j_2<?> apply(Throwable throwable) {
                attempts++;

                // Retry after the delay until the attempt limit is reached
                if (attempts < maxRetries) {
                    return wb.j_2.H(retryDelayMillis, TimeUnit.MILLISECONDS);
                }

                return wb.j_2.l(throwable);
            }
        });
    }

}
