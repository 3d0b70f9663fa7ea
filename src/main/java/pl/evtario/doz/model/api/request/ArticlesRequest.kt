package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Request body for fetching articles
 */
class ArticlesRequest(
        @SerializedName("categories") private val categories: List<Int>, // list of ids
        @SerializedName("offset") private val offset: Int, // the offset from which to fetch
        @SerializedName("limit") private val limit: Int // the number of fetched articles
)
