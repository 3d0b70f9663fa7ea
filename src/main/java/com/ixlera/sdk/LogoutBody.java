/*
 * Carries one logout mode value; the empty constructor leaves it null.
 */
package com.ixlera.sdk;

/** Request body: LogoutBody (its fields, sent as JSON). */
public class LogoutBody {
    private String mode;

    public LogoutBody() {
    }

    public LogoutBody(String mode) {
        this.mode = mode;
    }
}
