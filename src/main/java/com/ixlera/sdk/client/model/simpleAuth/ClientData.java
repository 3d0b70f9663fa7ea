package com.ixlera.sdk.client.model.simpleAuth;

import com.ixlera.sdk.client.model.client.Agreements;
import com.ixlera.sdk.client.model.client.Attributes;
import com.ixlera.sdk.core.types.model.Sex;

import java.util.List;
import java.util.Set;

/**
 * Client full data including email address and UUID
 */
public class ClientData extends ClientDataInformation {

    /**
     * Get the custom ID
     *
     * @return customId
     */
    public String getCustomId() {
        return customId;
    }

    /**
     * Get the email
     *
     * @return email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get the UUID
     *
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

    public ClientData setAddress(String address) {
        this.address = address;
        return this;
    }

    public ClientData setAgreements(Agreements v) {
        this.agreements = v;
        return this;
    }

    /**
     * Rejects the whole map if any key matches a reserved key ignoring case, so "EMAIL" is refused
     * as well as "email". Nothing is stored when an exception is thrown.
     */
    public ClientData setAttributes(Attributes v) {
        // Throws NullPointerException if v is null, because the attributes are read before
        // anything else is checked.
        Set<String> keys = v.getProperties().keySet();
        for (String reservedKey : ClientDataInformation.reservedKeys) {
            for (String key : keys) {
                if (key.equalsIgnoreCase(reservedKey)) {
                    throw new IllegalArgumentException("Key name\"" + key + "\" is reserved key");
                }
            }
        }
        // Stores the properties map returned by v itself, so later changes made through v are not
        // checked against the reserved keys.
        this.attributes = v.getProperties();
        return this;
    }

    /**
     * Set specific name as profle avatar photo URL address.
     *
     * @param avatarUrl URL address to external avatar photo.
     * @return ClientData object.
     */
    public ClientData setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public ClientData setBirthDate(String birthDate) {
        this.birthDate = birthDate;
        return this;
    }

    public ClientData setCity(String city) {
        this.city = city;
        return this;
    }

    public ClientData setCompany(String company) {
        this.company = company;
        return this;
    }

    public ClientData setCountryCode(String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public ClientData setCustomId(String customId) {
        this.customId = customId;
        return this;
    }

    public ClientData setDisplayName(String displayName) {
        this.displayName = displayName;
        return this;
    }

    /**
     * Specify field you want to use as email
     *
     * @param email email String
     * @return ClientData this
     */
    public ClientData setEmail(String email) {
        this.email = email;
        return this;
    }

    public ClientData setFirstName(String firstName) {
        this.firstName = firstName;
        return this;
    }

    public ClientData setLastName(String lastName) {
        this.lastName = lastName;
        return this;
    }

    /**
     * Specify field you want to use as user's phone number
     *
     * @param phoneNumber phone number String
     * @return ClientData this
     */
    public ClientData setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public ClientData setProvince(String province) {
        this.province = province;
        return this;
    }

    public ClientData setSex(String v) {
        this.sex = v;
        return this;
    }

    public ClientData setTags(List<String> v) {
        this.tags = v;
        return this;
    }

    public ClientData setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public ClientData setZipCode(String zipCode) {
        this.zipCode = zipCode;
        return this;
    }

    /**
     * Stores the string form of the enum, so both setSex overloads end up in the same field. A
     * null v throws NullPointerException.
     */
    public ClientData setSex(Sex v) {
        this.sex = v.getSex();
        return this;
    }
}
