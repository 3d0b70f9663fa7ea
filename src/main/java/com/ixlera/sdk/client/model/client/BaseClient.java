/*
 * Abstract base that keeps the client fields as protected members and defines no methods, so
 * subclasses decide how the fields are set and read.
 */
package com.ixlera.sdk.client.model.client;

import java.util.HashMap;

/** The fields a client's registration shares with its account data. */
public abstract class BaseClient {
    /** Attribute names that are fields of the client and so cannot be custom attributes. */
    static final String[] reservedKeys = {"email", "phone", "customId", "uuid", "firstName", "lastName",
            "displayName", "company", "address", "city", "province", "zipCode", "countryCode", "birthDate", "sex",
            "avatarUrl", "agreements", "attributes"};

    protected String email;
    protected String phone;
    protected String customId;
    protected String uuid;
    protected String firstName;
    protected String lastName;
    protected String company;
    protected String address;
    protected String city;
    protected String province;
    protected String zipCode;
    protected String countryCode;
    protected String sex;
    protected Agreements agreements;
    /**
     * Custom attributes by name; a key from reservedKeys, e.g. "email", names a field above
     * instead of a custom attribute.
     */
    protected HashMap<String, Object> attributes;
}
