/*
 * Carries an optional do-not-track value. The boxed Boolean allows three states: true, false, or
 * null when none was given.
 */
package com.ixlera.sdk.core.settings;

/**
 * Settings given to the Builder that SdkInitializer applies on start; null means not given.
 */
public class SettingsContainer {

    private Boolean doNotTrack;

    public Boolean getDoNotTrack() {
        return doNotTrack;
    }

    public void setDoNotTrack(Boolean doNotTrack) {
        this.doNotTrack = doNotTrack;
    }
}
