package com.ixlera.sdk;

/**
 * Room data access for the recorded failures of the circuit breaker.
 */
public interface CircuitBreakerDao {

    wb.b_2 insert2(CircuitBreakerEntry entry);

    wb.n_2 countRecentFailures(String identifier, Long timestamp);

    wb.b_2 deleteByIdentifier(String identifier);
}
