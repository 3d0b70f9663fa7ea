/*
 * Sends one delivery address to the server, nested under the "delivery_address" key. The inner
 * DeliveryAddress is built empty, filled by a single update call with every form value, and given
 * an id through setId only when a saved address is being changed. Its getters read the values
 * back, and getAddress joins the address parts into the one line that is shown.
 */
package pl.evtario.doz.model.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * A delivery address to add, or to update when it carries the id of a saved one.
 */
public class DeliveryAddressRequest {

    /**
     * Set once by the constructor and never replaced; Gson writes the whole nested object from it.
     */
    @SerializedName("delivery_address")
    private DeliveryAddress deliveryAddress;

    public DeliveryAddressRequest(DeliveryAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    /**
     * The address form's values under the same keys as a saved address. The id is null for a new
     * address.
     */
    public static class DeliveryAddress {

        /**
         * update does not touch this field, so filling in the form values never drops an id that
         * setId gave earlier.
         */
        @SerializedName("id")
        private String id;

        /**
         * The name the user gave the address.
         */
        @SerializedName("name")
        private String name;

        @SerializedName("first_name")
        private String firstName;

        @SerializedName("last_name")
        private String lastName;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("country_code")
        private String countryCode;

        @SerializedName("street")
        private String street;

        @SerializedName("building_number")
        private String buildingNumber;

        @SerializedName("place_number")
        private String placeNumber;

        @SerializedName("zip_code")
        private String zipCode;

        @SerializedName("city")
        private String city;

        @SerializedName("phone_number")
        private String phone;

        /**
         * Every field starts null and stays so until update or setId is called.
         */
        public DeliveryAddress() {
        }

        /**
         * Takes every field of the form at once; the id is kept.
         */
        public void update(String name, String firstName, String lastName, String companyName, String countryCode,
                           String street, String buildingNumber, String placeNumber, String zipCode, String city,
                           String phone) {
            // All eleven values are overwritten together, so a value the caller passes as null or
            // empty replaces what was there.
            this.name = name;
            this.firstName = firstName;
            this.lastName = lastName;
            this.companyName = companyName;
            this.countryCode = countryCode;
            this.street = street;
            this.buildingNumber = buildingNumber;
            this.placeNumber = placeNumber;
            this.zipCode = zipCode;
            this.city = city;
            this.phone = phone;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getStreet() {
            return street;
        }

        public String getBuildingNumber() {
            return buildingNumber;
        }

        public String getPlaceNumber() {
            return placeNumber;
        }

        public String getZipCode() {
            return zipCode;
        }

        public String getCity() {
            return city;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * One line to show, e.g. "00-950 Warszawa, Prosta 20/5"; the "/" and place number only
         * when a place number is given.
         */
        public String getAddress() {
            // The parts are joined in the order zip code, city, street, building. With a place
            // number of "" the result is "00-950 Warszawa, Prosta 20"; an empty place number and a
            // null one give the same line.
            String address = zipCode + " " + city + ", " + street + " " + buildingNumber;
            if (placeNumber != null && !placeNumber.isEmpty()) {
                address += "/" + placeNumber;
            }
            return address;
        }
    }
}
