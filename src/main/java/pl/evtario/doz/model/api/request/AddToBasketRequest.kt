/*
 * Gson body for adding an item to a basket: item_id and quantity are required, while basket_id,
 * refund_type and short_date_id default to null.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class AddToBasketRequest(
        @SerializedName("basket_id") private val basketId: String? = null,
        @SerializedName("item_id") private val itemId: Int,
        @SerializedName("quantity") private val quantity: Int,
        @SerializedName("refund_type") private val refundType: String? = null,
        @SerializedName("short_date_id") private val shortDateId: String? = null

)
