package com.ixlera.sdk;

import disposables.Subscription;

public final class CloseUtils {

    public static void close(final Subscription subscription) {
        // Null and already cancelled subscriptions are skipped, so closing twice is harmless.
        if (subscription != null && subscription.isCancelled() == false) {
            subscription.cancel();
        }
    }

}
