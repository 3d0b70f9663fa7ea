/*
 * Lists the six numeric comparisons a trigger expression may name.
 */
package com.ixlera.sdk.injector.inapp.expressions;

/**
 * Comparisons of a number event param with the expression's number.
 */
public enum NumberLogic {
    EQUAL,
    NOT_EQUAL,
    LESS,
    MORE,
    LESS_OR_EQUAL,
    MORE_OR_EQUAL;

    /**
     * The logic named by a trigger expression (its name, any case), or null when unknown.
     */
    public static NumberLogic getByType(String type) {
        for (NumberLogic logic : values()) {
            // Scans values() in declaration order: "more_or_equal" gives MORE_OR_EQUAL, and
            // callers must handle null for a name that is not listed.
            if (logic.name().equalsIgnoreCase(type)) return logic;
        }
        return null;
    }
}
