/*
 * A checked exception, so callers must handle it; its message is fixed and it carries no cause.
 */
package com.ixlera.sdk.core.types.exceptions;

/**
 * An encrypted push payload could not be decrypted with the device's key.
 */
public class DecryptionException extends Exception {

    public DecryptionException() {
        super("The push payload could not be decrypted");
    }
}
