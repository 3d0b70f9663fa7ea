/*
 * Request body that sets a basket item's quantity; the property named itemId is sent under
 * item_hash, and basketId is null unless given.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UpdateInBasketRequest(
        @SerializedName("basket_id")
        private val basketId: String? = null,
        @SerializedName("item_hash")
        private val itemId: String,
        @SerializedName("quantity")
        private val quantity: Int
)
