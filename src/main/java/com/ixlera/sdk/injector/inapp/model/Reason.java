/*
 * Each constant carries the lowercase text sent for it.
 */
package com.ixlera.sdk.injector.inapp.model;

/**
 * Who closed an in-app message, as sent in its discard event.
 */
public enum Reason {
    USER("user"),
    APPLICATION("application");

    private final String name;

    Reason(String name) {
        this.name = name;
    }

    /**
     * Returns that lowercase text, unlike name(), which gives "USER" in upper case.
     */
    public String getName() {
        return name;
    }
}
