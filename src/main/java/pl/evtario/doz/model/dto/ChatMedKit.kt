/*
 * Chat med kit entry read from snake_case keys, where product_count maps to productsCount; the id
 * and both counts are strings, not numbers.
 */
package pl.evtario.doz.model.dto

import com.google.gson.annotations.SerializedName

data class ChatMedKit(
    val id: String,
    val name: String,
    @SerializedName("sex_name") val sexName: String,
    @SerializedName("age_name") val ageName: String,
    @SerializedName("product_count") val productsCount: String,
    @SerializedName("interactions_count") val interactionsCount: String
) : ChatObject()
