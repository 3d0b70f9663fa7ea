/*
 * Wraps the pickup_point_list JSON array of PickupPoint records as GenericMethodResponse data.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class LastPickupPoints : GenericMethodResponse<LastPickupPoints.Data>() {
    class Data {
        @SerializedName("pickup_point_list")
        var points: MutableList<PickupPoint>? = null
    }
}
