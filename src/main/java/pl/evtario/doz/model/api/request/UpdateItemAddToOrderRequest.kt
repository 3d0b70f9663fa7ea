/*
 * Gson request body that sets whether one basket item, identified by its hash, is added to the
 * order; the basket id defaults to null.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class UpdateItemAddToOrderRequest(
        @SerializedName("basket_id") private val basketId: String? = null,
        @SerializedName("item_hash") private val itemHash: String,
        @SerializedName("add_to_order") private val addToOrder: Boolean) {

}
