/*
 * Maps an HTTP status code to a category of error.
 */
package com.ixlera.sdk.error;

/**
 * The kind of an HTTP error status.
 */
public enum HttpErrorCategory {
    BAD_REQUEST,
    UNAUTHORIZED,
    FORBIDDEN,
    NOT_FOUND,
    CLIENT_ERROR,
    SERVER_ERROR,
    UNKNOWN;

    public static HttpErrorCategory getHttpErrorCategory(int code) {
        switch (code) {
            case 400:
                return BAD_REQUEST;
            case 401:
                return UNAUTHORIZED;
            case 403:
                return FORBIDDEN;
            case 404:
                return NOT_FOUND;
            default:
                // Four common codes get their own constants and the rest fall into ranges. For
                // example, 429 gives CLIENT_ERROR and 503 gives SERVER_ERROR. Codes below 400 or
                // from 600 upwards, such as 302 or 600, give UNKNOWN.
                if (code >= 400 && code < 500) return CLIENT_ERROR;
                if (code >= 500 && code < 600) return SERVER_ERROR;
                return UNKNOWN;
        }
    }
}
