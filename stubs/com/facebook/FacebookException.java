// Stand-in for the Facebook SDK (a sign-in service, not rebuilt here): the error a Facebook callback is told about.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
