/*
 * Models base delivery data: a list of delivery countries, reusing the country type from
 * DeliveryCountries, plus a single Consent, all filled by Gson.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class DeliveryBaseData : GenericMethodResponse<DeliveryBaseData.Data>() {

    class Data {

        @SerializedName("delivery_countries")
        var countries: List<DeliveryCountries.Data.DeliveryCountry>? = null

        var consent: Consent? = null
            private set
    }
}
