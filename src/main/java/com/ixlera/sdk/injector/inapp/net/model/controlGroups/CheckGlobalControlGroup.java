/*
 * Answer wrapper whose Data starts with clientKnown false and no group entries.
 */
package com.ixlera.sdk.injector.inapp.net.model.controlGroups;

import java.util.HashMap;

/**
 * The platform's answer on global control groups: whether it knows the client, and per group id
 * whether the client is in it.
 */
public class CheckGlobalControlGroup {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Boolean clientKnown = false;
        /**
         * Keyed by control group id; a group with no entry gives null from get, not false.
         */
        private HashMap<String, Boolean> controlGroups = new HashMap<>();

        public Boolean getClientKnown() {
            return clientKnown;
        }

        public HashMap<String, Boolean> getControlGroupsHashmap() {
            return controlGroups;
        }
    }
}
