/*
 * Gson body holding one country_area string for the address list.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class DeliveryAddressesListRequest(
        @SerializedName("country_area") private val countryArea: String
)
