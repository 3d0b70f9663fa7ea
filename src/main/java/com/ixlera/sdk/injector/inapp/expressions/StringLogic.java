/*
 * Lists the text tests a trigger expression may name; only the names are defined here, not how
 * each test runs.
 */
package com.ixlera.sdk.injector.inapp.expressions;

/**
 * Tests of a text event param against the expression's text (case ignored; IN and NOT_IN take a comma-separated list).
 */
public enum StringLogic {
    EQUAL,
    NOT_EQUAL,
    CONTAIN,
    NOT_CONTAIN,
    IN,
    NOT_IN,
    REGEXP,
    ENDS_WITH,
    STARTS_WITH;

    /**
     * The logic named by a trigger expression (its name, any case), or null when unknown.
     */
    public static StringLogic getByType(String type) {
        for (StringLogic logic : values()) {
            // Same case-insensitive lookup as the other logic enums: "regexp" gives REGEXP, while
            // null or an unknown name gives null.
            if (logic.name().equalsIgnoreCase(type)) return logic;
        }
        return null;
    }
}
