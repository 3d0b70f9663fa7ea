/*
 * Describes a pickup point and converts it into the PharmacyActiveAndroid model in one of two
 * ways. It either looks up a stored record by id, or builds a new one from its own fields and
 * saves it. The class uses itself as its response payload type.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper
import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid

class ReceiptPoint : GenericMethodResponse<ReceiptPoint>(), Serializable {

    var id: Int? = null
        private set
    var name: String? = null
        private set
    var street: String? = null
        private set
    var postcode: String? = null
        private set
    var city: String? = null
        private set
    @SerializedName("city_id")
    var cityId: Int? = null
        private set
    @SerializedName("gps_lat")
    var gpsLat: String? = null
        private set
    @SerializedName("gps_lng")
    var gpsLng: String? = null
        private set
    @SerializedName("hours_week")
    var hoursWeek: String? = null
        private set
    @SerializedName("hours_saturday")
    var hoursSaturday: String? = null
        private set
    @SerializedName("hours_sunday")
    var hoursSunday: String? = null
        private set

    fun getPharmacyActiveAndroidRepresentation(): PharmacyActiveAndroid? {
        // A null id is looked up as 0.
        return PharmaciesAAWrapper.getPharmacyById(if (id != null) id!! else 0)
    }

    fun getPharmacyAsPharmacyActiveAndroid(): PharmacyActiveAndroid {
        // Positional arguments must follow the constructor's order; the address argument joins
        // postcode and city with one space, and null ids fall back to 0.
        return PharmacyActiveAndroid(
                if (id != null) id!! else 0, gpsLat, gpsLng, name, street, "$postcode $city",
                if (cityId != null) cityId!! else 0, city, hoursWeek, hoursSaturday, hoursSunday)
    }

    fun savePharmacy() {
        getPharmacyAsPharmacyActiveAndroid().save()
    }

}
