/*
 * Lazily created holder for a primary and a secondary notification channel id. Both read as null
 * until setNotificationChannelIds runs, and each call replaces both values, so passing null as
 * secondaryId clears the secondary id.
 */
package com.ixlera.sdk;

/**
 * The notification channel ids live in static fields, so all instances share them.
 */
public class CredentialsHolder {

    private static CredentialsHolder instance;
    private static String primaryChannelId;
    private static String secondaryChannelId;

    public void setNotificationChannelIds(String id, String secondaryId) {
        primaryChannelId = id;
        secondaryChannelId = secondaryId;
    }

    public String getPrimaryChannelId() {
        return primaryChannelId;
    }

    public String getSecondaryChannelId() {
        return secondaryChannelId;
    }

    public static CredentialsHolder getInstance() {
        if (instance == null) {
            instance = new CredentialsHolder();
        }
        return instance;
    }
}
