/*
 * Request body naming a basket item by its hash; basketId is null unless it is given.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class RemoveFromBasketRequest (
        @SerializedName("basket_id")
        private val basketId: String? = null,
        @SerializedName("item_hash")
        private val itemHash: String
)
