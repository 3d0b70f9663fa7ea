/*
 * Each screen carries the lower-case name used in events, e.g. WALKTHROUGH gives "walkthrough"
 * from getApiName.
 */
package com.ixlera.sdk.injector.callback;

/**
 * The SDK's screens that show a campaign's pages, as their events name them ("screen").
 */
public enum InjectorSource {
    BANNER("banner"),
    WALKTHROUGH("walkthrough");

    private final String apiName;

    InjectorSource(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }
}
