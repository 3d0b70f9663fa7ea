/*
 * The constants carry no SerializedName, so Gson matches them by their exact names.
 */
package com.ixlera.sdk.injector.net.model;

/**
 * What a tap on a notification or one of its buttons does: open a deep link in the app, open a
 * web address, or just open the app.
 */
public enum ActionType {
    DEEP_LINK,
    OPEN_URL,
    OPEN_IN_APP;

    public String getApiName() {
        // The API name is the constant name, so renaming a constant changes its wire value.
        return name();
    }
}
