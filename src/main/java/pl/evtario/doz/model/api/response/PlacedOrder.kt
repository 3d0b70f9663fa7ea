/*
 * Reads the order id from "order_id"; it stays 0 when the key is absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class PlacedOrder : GenericMethodResponse<PlacedOrder.Data>() {
    class Data {
        @SerializedName("order_id")
        var orderId: Int = 0
            private set
    }
}
