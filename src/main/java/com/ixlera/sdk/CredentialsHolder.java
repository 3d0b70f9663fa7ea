package com.ixlera.sdk;

/**
 * Credentials live in static fields, so all instances share them.
 */
public class CredentialsHolder {

    private static CredentialsHolder instance;
    private static String clientId;
    private static String clientSecret;

    /**
     * Overwrites both values on every call; nulls are stored as given.
     */
    public void setCredentials(String id, String secret) {
        clientId = id;
        clientSecret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * Lazy singleton without synchronization.
     */
    public static CredentialsHolder getInstance() {
        if (instance == null) {
            instance = new CredentialsHolder();
        }
        return instance;
    }
}
