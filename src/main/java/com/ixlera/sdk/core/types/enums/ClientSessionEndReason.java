/*
 * The reasons a client's session can end; the constants carry no data beyond their names.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * Why a client's session ended (sent to the SessionEndNotifier's listeners).
 */
public enum ClientSessionEndReason {
    CLIENT_REJECTED,
    SECURITY_EXCEPTION,
    SESSION_DESTROYED,
    SESSION_EXPIRATION,
    SYSTEM_SIGN_OUT,
    USER_ACCOUNT_DELETED,
    USER_SIGN_OUT
}
