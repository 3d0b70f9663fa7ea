package com.ixlera.sdk.injector.net.exception;

/**
 * A received payload does not meet the requirements of its model.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
