/*
 * Broad kinds of request failure, ranging from HTTP status errors to a missing token.
 */
package com.ixlera.sdk.error;

public enum ErrorType {
    HTTP_ERROR,
    NETWORK_ERROR,
    NO_TOKEN,
    UNKNOWN
}
