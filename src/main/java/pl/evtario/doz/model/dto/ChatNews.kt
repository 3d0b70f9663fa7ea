/*
 * Chat news card read from JSON; the Gson annotations map the snake_case author keys onto
 * camelCase properties.
 */
package pl.evtario.doz.model.dto

import com.google.gson.annotations.SerializedName

data class ChatNews(
        val name: String,
        val text: String,
        val url: String,
        val icon: String,
        @SerializedName("author_name")
        val authorName:String,
        @SerializedName("author_icon")
        val authorIcon:String
): ChatObject()
