/*
 * Display options with defaults of priority 0, no delay, empty UTM and parameter maps, and no
 * global control groups.
 */
package com.ixlera.sdk.injector.inapp.net.model.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How a campaign is shown: its priority among matching campaigns (lower first), the delay in
 * seconds before it appears, the UTM parameters added to links opened from it, the parameters
 * added to its events and the global control groups it takes part in.
 */
public class Options {

    /**
     * Boxed, but setPriority takes an int, so the setter can never store null.
     */
    private Integer priority = 0;

    /**
     * A primitive int, so a missing delay reads as 0.
     */
    private int delay;

    private HashMap<String, String> utm = new HashMap<>();

    private HashMap<String, Object> additionalParameters = new HashMap<>();

    private List<String> usesGlobalControlGroups = new ArrayList<>();

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public HashMap<String, String> getUtm() {
        return utm;
    }

    /**
     * Replaces the map by reference; the earlier map is dropped, not merged.
     */
    public void setUtm(HashMap<String, String> utm) {
        this.utm = utm;
    }

    public HashMap<String, Object> getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(HashMap<String, Object> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    /**
     * Returns the field itself; there is no setter, so changes go through this list.
     */
    public List<String> getUsesGlobalControlGroups() {
        return usesGlobalControlGroups;
    }
}
