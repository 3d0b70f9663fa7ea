/*
 * A mutable holder with a single field, salt, which stays null until setSalt is called.
 */
package com.ixlera.sdk.core.types.model;

/**
 * Configuration the platform hands to the SDK (Ixlera.setInitializationConfig).
 */
public class InitializationConfig {

    private String salt;

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
