/*
 * Maps a definition's screen type string to a constant, or UNKNOWN.
 */
package com.ixlera.sdk.injector.net.model.inject;

/**
 * The screens a definition's "type" names.
 */
public enum InjectedScreenType {
    WALKTHROUGH("walkthrough"),
    UNKNOWN("unknown");

    private final String apiName;

    InjectedScreenType(String apiName) {
        this.apiName = apiName;
    }

    public static InjectedScreenType getByApiName(String apiName) {
        for (InjectedScreenType type : values()) {
            // The match is exact and case-sensitive; a null name matches nothing and falls
            // through.
            if (type.apiName.equals(apiName)) return type;
        }
        return UNKNOWN;
    }
}
