/*
 * Storage contract for circuit breaker failures: insert one, count those after a time, delete by
 * key.
 */
package com.ixlera.sdk;

import io.reactivex.Completable;
import io.reactivex.Single;

public interface CircuitBreakerDao {

    Completable insert(CircuitBreakerEntry entry);

    Single countRecentFailures(String identifier, Long timestamp);

    Completable deleteByIdentifier(String identifier);
}
