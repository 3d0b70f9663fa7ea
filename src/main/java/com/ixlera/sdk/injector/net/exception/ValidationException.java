/*
 * Checked exception for models whose validate fails; the factories build its message, e.g.
 * createWrongTypeException("int", "abc") gives "Wrong type: abc, expected int".
 */
package com.ixlera.sdk.injector.net.exception;

/**
 * A received payload does not meet the requirements of its model.
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }

    public static ValidationException createInvalidValueException(Object value) {
        return new ValidationException("Invalid value: " + value);
    }

    public static ValidationException createWrongTypeException(Object expected, Object actual) {
        return new ValidationException("Wrong type: " + actual + ", expected " + expected);
    }
}
