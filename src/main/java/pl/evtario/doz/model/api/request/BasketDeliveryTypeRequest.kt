/*
 * Gson body carrying one delivery_type string for a basket.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class BasketDeliveryTypeRequest(
        @SerializedName("delivery_type") private val deliveryType : String
)
