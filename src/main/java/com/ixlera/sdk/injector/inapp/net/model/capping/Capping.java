/*
 * Capping rule as loaded: a type string and a Definition holding its counts.
 */
package com.ixlera.sdk.injector.inapp.net.model.capping;

/**
 * A display limit of a campaign (type: a CappingType name).
 */
public class Capping {

    private String type;

    private Definition definition = new Definition();

    public String getType() {
        return type;
    }

    public Definition getDefinition() {
        return definition;
    }

    public static class Definition {
        /**
         * Boxed with no defaults, so manyTimes and timeMinutes are null when the rule leaves them
         * out.
         */
        private Integer manyTimes;
        private Integer timeMinutes;

        public Integer getManyTimes() {
            return manyTimes;
        }

        public Integer getTimeMinutes() {
            return timeMinutes;
        }
    }
}
