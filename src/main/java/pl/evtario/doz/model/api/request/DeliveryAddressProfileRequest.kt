/*
 * Gson body holding one delivery_address_id string.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class DeliveryAddressProfileRequest(
        @SerializedName("delivery_address_id") private val deliveryAddressId: String
)
