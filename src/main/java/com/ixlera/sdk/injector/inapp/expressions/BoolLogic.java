/*
 * Names the boolean tests a trigger expression may apply to an event param.
 */
package com.ixlera.sdk.injector.inapp.expressions;

/**
 * Tests on a boolean event param, or on whether the param is there at all.
 */
public enum BoolLogic {
    IS_TRUE,
    IS_FALSE,
    EXISTS,
    DOES_NOT_EXIST;

    /**
     * The logic named by a trigger expression (its name, any case), or null when unknown.
     */
    public static BoolLogic getByType(String type) {
        for (BoolLogic logic : values()) {
            // Matches the constant name ignoring case, so "is_true" and "IS_TRUE" both give
            // IS_TRUE; a null type matches nothing, so the result is null.
            if (logic.name().equalsIgnoreCase(type)) return logic;
        }
        return null;
    }
}
