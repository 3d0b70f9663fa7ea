/*
 * Each constant carries a string equal to its own name, returned by getMode, for places where the
 * mode travels as text.
 */
package com.ixlera.sdk.core.types.enums;

/**
 * How a client signs out: the session only, or the session and the client's local data.
 */
public enum ClientSignOutMode {
    SIGN_OUT("SIGN_OUT"),
    SIGN_OUT_WITH_SESSION_DESTROY("SIGN_OUT_WITH_SESSION_DESTROY");

    private final String mode;

    ClientSignOutMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
