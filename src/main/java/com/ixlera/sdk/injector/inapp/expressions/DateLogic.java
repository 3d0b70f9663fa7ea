/*
 * Lists the two date comparisons a trigger expression may name.
 */
package com.ixlera.sdk.injector.inapp.expressions;

/**
 * Tests of a date event param against the expression's date.
 */
public enum DateLogic {
    LESS,
    MORE;

    /**
     * The logic named by a trigger expression (its name, any case), or null when unknown.
     */
    public static DateLogic getByType(String type) {
        for (DateLogic logic : values()) {
            // Case-insensitive match: "less" gives LESS, while a null or unknown name gives null.
            if (logic.name().equalsIgnoreCase(type)) return logic;
        }
        return null;
    }
}
