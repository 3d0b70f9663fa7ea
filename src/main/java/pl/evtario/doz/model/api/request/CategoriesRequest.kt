package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Body that selects one shop category by its id.
 */
class CategoriesRequest(
        @SerializedName("category_id") private val categoryId: Int
)
