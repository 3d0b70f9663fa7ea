package com.ixlera.sdk.client.model.client;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.core.types.model.Sex;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Full client registration data.
 */
public final class RegisterClient extends BaseClient {

    @SerializedName("password")
    private String password;

    @SerializedName("deviceId")
    private String deviceId;


    /**
     * Set client's phone number using provided {@param phone}.
     * Phone may start with '+', and then it must contain from 6 to 20 digits.
     *
     * @param phone client's phone number
     * @return same instance of this object
     */
    public RegisterClient setPhone(String phone) {
        // A number that does not match is rejected before assignment, so the phone field keeps its
        // previous value.
        if (!isValidPhone(phone)) throw new IllegalArgumentException();
        this.phone = phone;
        return this;
    }

    private boolean isValidPhone(String phoneNumber) {
        // An optional leading '+' followed by 6 to 20 digits; for example "+48123456789" passes
        // and "12-345" fails.
        String phoneRegexp = "^[+]?[0-9]{6,20}$";
        Pattern phonePattern = Pattern.compile(phoneRegexp);
        Matcher phoneMatcher = phonePattern.matcher(phoneNumber);
        // The group must equal the whole input; a null number throws from the matcher rather than
        // returning false.
        return phoneMatcher.find() && phoneMatcher.group().equals(phoneNumber);
    }

    /**
     * Set client's password using provided {@param password}.
     *
     * @param password client's password
     * @return same instance of this object
     */
    public RegisterClient setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Add client's agreements with option to agree or not to every single agreement
     *
     * @param agreements create object {@link Agreements}
     * @return same instance of this object
     */
    public RegisterClient setAgreements(Agreements agreements){
        this.agreements = agreements;
        return this;
    }

    /**
     * Set client's attributes. Keys matching a reserved key (ignoring case) are rejected.
     *
     * @param attributes create object {@link Attributes}
     * @return same instance of this object
     */
    public RegisterClient setAttributes(Attributes attributes) {
        Set<String> set = attributes.getProperties().keySet();
        // The reserved names come from BaseClient, not from the UpdateAccountBasicInformation
        // list.
        for (String key : BaseClient.reservedKeys)
            for (String setKey : set)
                if (setKey.equalsIgnoreCase(key)) {
                    throw new IllegalArgumentException("Key name\"" + setKey + "\" is reserved key");
                }
        // The Attributes map is stored without copying, so later additions to it reach this
        // registration.
        this.attributes = attributes.getProperties();
        return this;
    }

    /**
     * set client's email
     */
    public RegisterClient setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * get client's email
     */
    public String getEmail() {
        return email;
    }

    /**
     * get client's phone number
     */
    public String getPhone() {
        return phone;
    }

    /**
     * set client's custom id
     */
    public RegisterClient setCustomId(String customId) {
        this.customId = customId;
        return this;
    }

    /**
     * set client's last name
     */
    public RegisterClient setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * set client's sex
     */
    public RegisterClient setSex(Sex sex) {
        // A null Sex causes a NullPointerException here.
        this.sex = sex.getSex();
        return this;
    }

    /**
     * set client's company
     */
    public RegisterClient setCompany(String company) {
        this.company = company;
        return this;
    }

    /**
     * set client's city
     */
    public RegisterClient setCity(String city) {
        this.city = city;
        return this;
    }

    /**
     * set client's first name
     */
    public RegisterClient setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    /**
     * set client's address
     */
    public RegisterClient setAddress(String address) {
        this.address = address;
        return this;
    }

    /**
     * set client's zip code
     */
    public RegisterClient setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    /**
     * set client's province
     */
    public RegisterClient setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * set client's uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * set client's countryCode
     */
    public RegisterClient setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
