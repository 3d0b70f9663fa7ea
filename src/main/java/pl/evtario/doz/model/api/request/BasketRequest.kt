/*
 * Gson body sending a basket_id with a discount_code; both are required.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class BasketRequest(
        @SerializedName("basket_id") private val basketId: String,
        @SerializedName("discount_code") private val code: String
)
