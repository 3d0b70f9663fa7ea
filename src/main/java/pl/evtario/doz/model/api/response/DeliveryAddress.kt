/*
 * Holds one delivery address, either parsed by Gson from JSON or built through the constructor
 * from a DeliveryAddressRequest.DeliveryAddress, which copies every editable field. Only id and
 * userId have private setters, so callers can change the remaining fields. Three helpers format
 * the fields for display: a dashed Polish zip code, a name line with an optional company, and a
 * one-line postal address.
 */
package pl.evtario.doz.model.api.response

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.evtario.doz.model.api.request.DeliveryAddressRequest

class DeliveryAddress : GenericMethodResponse<DeliveryAddress>, Serializable {

    var id: String? = null
        private set
    var street: String? = null
    @SerializedName("user_id")
    var userId: String? = null
        private set
    var name: String? = null
    @SerializedName("company_name")
    var companyName: String? = null
    @SerializedName("first_name")
    var firstName: String? = null
    @SerializedName("last_name")
    var lastName: String? = null
    @SerializedName("country_code")
    var countryCode: String? = null
    @SerializedName("country_name")
    var countryName: String? = null
    @SerializedName("building_number")
    var buildingNumber: String? = null
    @SerializedName("place_number")
    var placeNumber: String? = null
    @SerializedName("zip_code")
    var zipCode: String? = null
    var city: String? = null
    @SerializedName("phone_number")
    var phone: String? = null

    /**
     * Id, userId and countryName stay null here, since they are only assigned from server data.
     */
    constructor(delivery: DeliveryAddressRequest.DeliveryAddress) : super() {
        this.name        = delivery.getName()
        this.companyName = delivery.getCompanyName()
        this.firstName   = delivery.getFirstName()
        this.lastName    = delivery.getLastName()
        this.countryCode = delivery.getCountryCode()
        this.street      = delivery.getStreet()
        this.buildingNumber = delivery.getBuildingNumber()
        this.placeNumber    = delivery.getPlaceNumber()
        this.zipCode        = delivery.getZipCode()
        this.city           = delivery.getCity()
        this.phone          = delivery.getPhone()
    }

    // Polish five-digit zip codes are shown as "XX-XXX"
    fun getActualZipCode(): String? {
        // String?.equals returns false for a null countryCode, and with ignoreCase = false only an
        // exact "PL" is reformatted.
        if (countryCode.equals("PL", ignoreCase = false)) {
            // Example: "00950" becomes "00" + "-" + "950" = "00-950"; input such as "0095" or
            // "00-950" falls through and is returned unchanged.
            if (zipCode?.length == 5 && zipCode!!.matches("[0-9]+".toRegex())) {
                return zipCode!!.substring(0, 2) + "-" + zipCode!!.substring(2, zipCode!!.length)
            }
        }
        return zipCode
    }

    fun getAppelative(): String {
        var actualName: String = firstName + " " + lastName

        // Example: "Jan" and "Nowak" with company "Firma" give "Jan Nowak, Firma"; a blank company
        // name adds nothing.
        if(companyName != null && companyName?.isNotBlank() == true) {
            actualName += ", $companyName"
        }
        return actualName
    }

    fun getAddress(): String {
        // Uses the raw zipCode, not getActualZipCode. Example: "Poland", "00950", "Warsaw",
        // "Main", "1" gives "Poland,00950 Warsaw, Main 1"; with no country the text starts at the
        // zip code.
        var textAddress: String = (if(countryName != null && countryName?.isNotEmpty() == true) "$countryName," else "")+ "$zipCode $city, $street $buildingNumber"

        // TextUtils.isEmpty treats null and "" alike, so "/2" is appended only for a real place
        // number.
        if(!TextUtils.isEmpty(placeNumber)) {
            textAddress += "/$placeNumber"
        }

        return textAddress
    }

}
