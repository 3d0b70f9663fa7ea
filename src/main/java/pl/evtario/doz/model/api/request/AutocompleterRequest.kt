package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * The phrase typed so far and how many products to suggest for it.
 */
class AutocompleterRequest(
        @SerializedName("phrase") private val query: String?,
        @SerializedName("limit") private val limit: Int
)
