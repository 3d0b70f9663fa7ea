/*
 * Builds a partial update: each setter stores its value and returns this, so calls chain, e.g. new
 * UpdateAccountInformation().setEmail(a).setPhone(b) leaves firstName, lastName and attributes
 * null.
 */
package com.ixlera.sdk.client.model;

import java.util.HashMap;

/** The account fields a client changes; those left null stay as they are. */
public class UpdateAccountInformation {
    private String email;
    private String phone;
    private String firstName;
    private String lastName;
    private HashMap<String, Object> attributes;

    public UpdateAccountInformation setEmail(String email) {
        this.email = email;
        return this;
    }

    public UpdateAccountInformation setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public UpdateAccountInformation setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public UpdateAccountInformation setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to it show up in the update.
     */
    public UpdateAccountInformation setAttributes(HashMap<String, Object> attributes) {
        this.attributes = attributes;
        return this;
    }
}
