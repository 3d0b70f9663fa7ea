/*
 * Read-only holder of account data: no constructor or setter here fills the fields, so every
 * getter returns null for a value that was never set.
 */
package com.ixlera.sdk.client.model;

import java.util.HashMap;

/** The signed-in client's account as the platform holds it. */
public class GetAccountInformation {
    private String uuid;
    private String customId;
    private String email;
    private String phone;
    private String firstName;
    private String lastName;
    /**
     * Custom attributes by name; the getter returns this same map, not a copy, so changing it
     * changes this object.
     */
    private HashMap<String, Object> attributes;

    public String getUuid() {
        return uuid;
    }

    public String getCustomId() {
        return customId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public HashMap<String, Object> getAttributes() {
        return attributes;
    }
}
