/*
 * Four sign-in providers; getProvider gives each one's constant name, e.g. "OAUTH".
 */
package com.ixlera.sdk.client.model;

/**
 * Who vouches for a client signing in.
 */
public enum ClientIdentityProvider {
    IXLERA,
    FACEBOOK,
    GOOGLE,
    OAUTH;

    public String getProvider() {
        return name();
    }
}
