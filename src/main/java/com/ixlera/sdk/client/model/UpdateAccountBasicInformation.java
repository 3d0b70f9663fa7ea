package com.ixlera.sdk.client.model;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.types.model.Sex;

import java.util.HashMap;
import java.util.Set;

/**
 * Builder for a partial account update; fields left null stay unset on this object.
 */
public class UpdateAccountBasicInformation {

    /**
     * Custom attribute keys may not match any of these names, ignoring case, so they cannot shadow
     * top-level account fields.
     */
    static final String[] reservedKeys = {
            "email", "phone", "customId", "uuid", "firstName", "lastName", "displayName", "company",
            "address", "city", "province", "zipCode", "countryCode", "birthDate", "sex", "avatarUrl",
            "anonymous", "agreements", "attributes", "tags"
    };

    @SerializedName("phone")
    String phone;

    @SerializedName("firstName")
    String firstName;

    @SerializedName("lastName")
    String lastName;

    @SerializedName("displayName")
    String displayName;

    @SerializedName("company")
    String company;

    @SerializedName("address")
    String address;

    @SerializedName("city")
    String city;

    @SerializedName("province")
    String province;

    @SerializedName("zipCode")
    String zipCode;

    @SerializedName("countryCode")
    String countryCode;

    @SerializedName("birthDate")
    String birthDate;

    @SerializedName("sex")
    String sex;

    @SerializedName("avatarUrl")
    String avatarUrl;

    @SerializedName("agreements")
    Agreements agreements;

    @SerializedName("attributes")
    HashMap<String, Object> attributes;

    /**
     * Set client's phone number using provided {@param phone}.
     *
     * @param phone client's phone number
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setPhoneNumber(String phone) {
        this.phone = phone;
        return this;
    }

    /**
     * Set client's first name using provided {@param firstName}.
     *
     * @param firstName client's first name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /**
     * Set client's lastName name using provided {@param lastName}
     *
     * @param lastName client's lastName name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Set client's displayName name using provided {@param displayName}
     *
     * @param displayName client's displayName name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * Set client's company name using provided {@param company}
     *
     * @param company client's company name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setCompany(String company) {
        this.company = company;
        return this;
    }

    /**
     * Set client's address name using provided {@param address}
     *
     * @param address client's address name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * Set client's city name using provided {@param city}
     *
     * @param city client's city name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * Set client's province name using provided {@param province}
     *
     * @param province client's province name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * Set client's zipCode name using provided {@param zipCode}
     *
     * @param zipCode client's zipCode name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    /**
     * Set client's countryCode name using provided {@param countryCode}
     *
     * @param countryCode client's countryCode name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * Set client's birthDate name using provided {@param birthDate}
     *
     * @param birthDate client's birthDate name
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    /**
     * Set sex using as String
     *
     * @param sex String
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setSex(String sex) {
        this.sex = sex;
        return this;
    }

    /**
     * Set sex using provided {@param sex}
     *
     * @param sex use one of {@link Sex} constants
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setSex(Sex sex) {
        // A null Sex throws a NullPointerException because the enum value is read before it is
        // stored.
        this.sex = sex.getSex();
        return this;
    }

    /**
     * Set avatarUrl
     *
     * @param avatarUrl String
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    /**
     * Add client's agreements with option to agree or not to every single agreement
     *
     * @param agreements create object {@link Agreements}
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setAgreements(Agreements agreements){
        this.agreements = agreements;
        return this;
    }

    /**
     * Set client's attributes. Keys matching a reserved key (ignoring case) are rejected.
     *
     * @param attributes create object {@link Attributes}
     * @return same instance of this object
     */
    public UpdateAccountBasicInformation setAttributes(Attributes attributes) {
        // The check runs before anything is stored, so a rejected call leaves the previous
        // attributes in place.
        Set<String> set = attributes.getProperties().keySet();
        for (String key : reservedKeys)
            for (String setKey : set)
                if (setKey.equalsIgnoreCase(key)) {
                    // The first reserved match found ends the call; any remaining keys are not
                    // checked.
                    throw new IllegalArgumentException("Key name\"" + setKey + "\" is reserved key");
                }
        // The Attributes map itself is stored, not a copy, so later add calls on that Attributes
        // object change this update.
        this.attributes = attributes.getProperties();
        return this;
    }
}
