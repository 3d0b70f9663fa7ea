/*
 * Request body carrying one item id, sent as item_id.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class ProductByIdRequest (
        @SerializedName("item_id")
        private val itemId: Int
)
