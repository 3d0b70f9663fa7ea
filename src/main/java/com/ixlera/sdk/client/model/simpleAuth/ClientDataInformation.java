/*
 * Abstract holder of client fields as protected members with no methods, so subclasses fill and
 * expose them. Unlike BaseClient, it also keeps displayName, birthDate, avatarUrl and tags, stores
 * the phone as phoneNumber, and adds "tags" to reservedKeys.
 */
package com.ixlera.sdk.client.model.simpleAuth;

import com.ixlera.sdk.client.model.client.Agreements;

import java.util.HashMap;
import java.util.List;

/** The client's data sent with a simple authentication (its fields, as JSON). */
public abstract class ClientDataInformation {
    /** Attribute names that are fields of the client and so cannot be custom attributes. */
    static final String[] reservedKeys = {"email", "phone", "customId", "uuid", "firstName", "lastName",
            "displayName", "company", "address", "city", "province", "zipCode", "countryCode", "birthDate", "sex",
            "avatarUrl", "agreements", "attributes", "tags"};

    protected String email;
    protected String customId;
    protected String uuid;
    protected String firstName;
    protected String lastName;
    protected String displayName;
    protected String company;
    protected String address;
    protected String city;
    protected String province;
    protected String zipCode;
    protected String countryCode;
    /**
     * The birth date is kept as text, not as a Date.
     */
    protected String birthDate;
    protected String sex;
    protected String phoneNumber;
    protected String avatarUrl;
    protected Agreements agreements;
    protected HashMap<String, Object> attributes;
    /**
     * A List keeps the order of tags and allows duplicates.
     */
    protected List<String> tags;
}
