/*
 * Models a delivery-profile reply. Its Data holds a read-only address with name, company, street,
 * building and place numbers, city, zip code and phone, plus a Consent. It carries the same zip
 * formatting as DeliveryAddress, so callers get a dashed Polish postcode from a raw five-digit
 * string.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class DeliveryProfile : GenericMethodResponse<DeliveryProfile.Data>() {


    class Data {
        var id: String? = null
            private set
        var name: String? = null
            private set
        @SerializedName("first_name")
        var firstName: String? = null
            private set
        @SerializedName("last_name")
        var lastName: String? = null
            private set
        var street: String? = null
            private set
        @SerializedName("company_name")
        var companyName: String? = null
            private set
        @SerializedName("country_code")
        var countryCode: String? = null
            private set
        @SerializedName("building_number")
        var buildingNumber: String? = null
            private set
        @SerializedName("place_number")
        var placeNumber: String? = null
            private set
        var city: String? = null
            private set
        @SerializedName("zip_code")
        var zipCode: String? = null
            private set
        @SerializedName("phone_number")
        var phone: String? = null
            private set
        var consent: Consent? = null
            private set

        // Polish five-digit zip codes are shown as "XX-XXX"
        fun getActualZipCode(): String? {
            // A null countryCode compares false here, and a lower-case "pl" is not matched either.
            if (countryCode.equals("PL", ignoreCase = false)) {
                // Example: "31042" becomes "31-042", while "3104", "31-042" or a non-PL code
                // return zipCode as stored.
                if (zipCode?.length == 5 && zipCode!!.matches("[0-9]+".toRegex())) {
                    return zipCode!!.substring(0, 2) + "-" + zipCode!!.substring(2, zipCode!!.length)
                }
            }
            return zipCode
        }
    }
}
