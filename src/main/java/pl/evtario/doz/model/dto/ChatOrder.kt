/*
 * Order summary in chat; snake_case JSON keys map onto properties, and only totalValue is numeric
 * while the counts stay strings.
 */
package pl.evtario.doz.model.dto

import com.google.gson.annotations.SerializedName

data class ChatOrder(
        val id:String,
        @SerializedName("total_value")
        val totalValue:Float,
        @SerializedName("product_count")
        val productCount:String,
        val quantity:String,
        @SerializedName("date_add")
        val dateAdd:String,
        val status:String):ChatObject()
