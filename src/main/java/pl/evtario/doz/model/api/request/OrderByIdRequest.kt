/*
 * Request body carrying a single order id, sent as order_id.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class OrderByIdRequest (
        @SerializedName("order_id")
        private val orderId: Int
)
