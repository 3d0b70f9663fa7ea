/*
 * Plain constants with no data; the constant itself is the value passed along.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * Why the SDK asks the host to register the device for push again.
 */
public enum PushRegistrationOrigin {
    APP_STARTED,
    CLIENT_CONTEXT_CHANGE,
    PERIODIC_JOB,
    SECURITY_REASON
}
