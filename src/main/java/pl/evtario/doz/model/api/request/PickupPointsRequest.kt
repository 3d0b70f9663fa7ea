/*
 * Request body naming a delivery type, sent as delivery_type.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class PickupPointsRequest (
        @SerializedName("delivery_type")
        private val deliveryType: String
)
