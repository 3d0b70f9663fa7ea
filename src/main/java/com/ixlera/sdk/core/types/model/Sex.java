/*
 * Each constant's string equals its name; UNDEFINED is a value of its own and is distinct from
 * null.
 */
package com.ixlera.sdk.core.types.model;

/** A client's sex as the platform names it. */
public enum Sex {
    FEMALE("FEMALE"), MALE("MALE"), UNDEFINED("UNDEFINED");

    private final String sex;

    Sex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
