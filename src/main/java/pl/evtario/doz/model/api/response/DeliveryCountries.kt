/*
 * Models the delivery-countries reply: a list under the delivery_countries key whose entries carry
 * an active flag, a code, an id and a name.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class DeliveryCountries : GenericMethodResponse<DeliveryCountries.Data>() {

    class Data {
        @SerializedName("delivery_countries")
        var countries: List<DeliveryCountry>? = null

        class DeliveryCountry {
            /**
             * Declared as Boolean?, so a missing flag stays null rather than false.
             */
            var active: Boolean? = null
                private set
            var code: String? = null
                private set
            var id: String? = null
                private set
            var name: String? = null
                private set
        }
    }
}
