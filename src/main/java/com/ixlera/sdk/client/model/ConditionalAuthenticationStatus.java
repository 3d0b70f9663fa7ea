/*
 * Three possible outcomes, carried by AuthConditions.
 */
package com.ixlera.sdk.client.model;

/**
 * The status of a conditional sign-in, as the platform sends it.
 */
public enum ConditionalAuthenticationStatus {
    SUCCESS,
    UNAUTHORIZED,
    ACTIVATION_REQUIRED
}
