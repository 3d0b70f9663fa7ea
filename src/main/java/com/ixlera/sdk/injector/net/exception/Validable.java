/*
 * Lets a parsed model reject its own data by throwing ValidationException.
 */
package com.ixlera.sdk.injector.net.exception;

/**
 * A model that checks the data it was read from.
 */
public interface Validable {
    void validate() throws ValidationException;
}
