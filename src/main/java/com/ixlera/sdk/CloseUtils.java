/*
 * Disposes an RxJava Disposable, skipping null or already disposed ones, so repeated calls are
 * harmless.
 */
package com.ixlera.sdk;

import io.reactivex.disposables.Disposable;

public final class CloseUtils {

    public static void close(final Disposable subscription) {
        if (subscription != null && subscription.isDisposed() == false) {
            subscription.dispose();
        }
    }

}
