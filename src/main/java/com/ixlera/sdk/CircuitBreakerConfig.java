/*
 * Plain holder of three nullable window lengths; the package-private final fields are read
 * directly within the package, with no getters.
 */
package com.ixlera.sdk;

/**
 * The three look-back windows of a circuit breaker, in seconds (null: window not checked). Within
 * the first one failure blocks, within the second two, within the third three.
 */
public class CircuitBreakerConfig {

    final Integer firstPeriod;

    final Integer secondPeriod;

    final Integer thirdPeriod;

    /**
     * Values are stored unchecked; e.g. (60, 300, null) checks the first two windows and skips the
     * third.
     */
    public CircuitBreakerConfig(Integer firstPeriod, Integer secondPeriod, Integer thirdPeriod) {
        this.firstPeriod = firstPeriod;
        this.secondPeriod = secondPeriod;
        this.thirdPeriod = thirdPeriod;
    }
}
