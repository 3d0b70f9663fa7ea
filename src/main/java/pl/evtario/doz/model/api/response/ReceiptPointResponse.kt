/*
 * Models one receipt point that Gson reads from the JSON keys named in each annotation, and turns
 * it into a PharmacyActiveAndroid either to save or to return. Both conversions pass the same
 * arguments in the same order, so a change to one must be copied to the other.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid

class ReceiptPointResponse : GenericMethodResponse<ReceiptPointResponse.Data>(), Serializable {

    class Data {
        @SerializedName("id")
        val id: Int? = null

        @SerializedName("name")
        val name: String? = null

        @SerializedName("street")
        val street: String? = null

        @SerializedName("postcode")
        val postcode: String? = null

        @SerializedName("city_id")
        val cityId: Int? = null

        @SerializedName("city")
        val city: String? = null

        @SerializedName("phone")
        val phone: String? = null

        @SerializedName("mail")
        val mail: String? = null

        @SerializedName("hours_week")
        val hoursWeek: String? = null

        @SerializedName("hours_saturday")
        val hoursSaturday: String? = null

        @SerializedName("hours_sunday")
        val hoursSunday: String? = null

        @SerializedName("gps_lng")
        val gpsLng: String? = null

        @SerializedName("gps_lat")
        val gpsLat: String? = null

        /**
         * The field is nullable but starts as false, so a reply without this key leaves false
         * rather than null.
         */
        @SerializedName("is_favourite")
        var isFavourite: Boolean? = false

        @SerializedName("is_default")
        var isDefault: Boolean? = false

        /**
         * Builds the same PharmacyActiveAndroid as getPharmacyAsPharmacyActiveAndroid and calls
         * save() on it; a missing id or city id is passed as 0.
         */
        fun savePharmacy() {
            // The address argument joins postcode and city with a space, so "12-345" and "Town"
            // give "12-345 Town"; a null part is written as the text "null".
            val pharmacyActiveAndroid = PharmacyActiveAndroid(
                id ?: 0,
                gpsLat,
                gpsLng,
                name,
                street,
                "$postcode $city",
                cityId ?: 0,
                city,
                hoursWeek,
                hoursSaturday,
                hoursSunday
            )
            pharmacyActiveAndroid.save()
        }

        /**
         * Returns the built object without calling save().
         */
        fun getPharmacyAsPharmacyActiveAndroid() : PharmacyActiveAndroid {
            return PharmacyActiveAndroid(
                id ?: 0,
                gpsLat,
                gpsLng,
                name,
                street,
                "$postcode $city",
                cityId ?: 0,
                city,
                hoursWeek,
                hoursSaturday,
                hoursSunday
            )
        }
    }
}
