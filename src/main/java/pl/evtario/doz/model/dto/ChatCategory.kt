/*
 * Chat category that holds its products and a URL; the key "products_count" maps to productsCount.
 */
package pl.evtario.doz.model.dto

import com.google.gson.annotations.SerializedName

data class ChatCategory(
    val id: Int,
    val name: String,
    @SerializedName("products_count") val productsCount: Int,
    val data: ArrayList<ChatProduct>,
    val url: String
) : ChatObject()
