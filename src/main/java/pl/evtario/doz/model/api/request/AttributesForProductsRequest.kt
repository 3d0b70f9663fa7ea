/*
 * Gson body pairing an item_id with the integer ids listed in selected_values.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class AttributesForProductsRequest(
        @SerializedName("item_id") private val itemId: Int,
        @SerializedName("selected_values") private val selectedValues: ArrayList<Int>
)
