package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Paging window for the chat messages, a page size plus a start offset.
 */
class ChatGetMessagesRequest(
        @SerializedName("limit") private val limit: Int,
        @SerializedName("offset") private val offset: Int
)
