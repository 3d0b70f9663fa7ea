/*
 * Request body with a receipt point, shop item, quantity, realization mode and refund type. Every
 * field is nullable, and by default Gson leaves null fields out of the JSON.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class ReplacementsRequest (
        @SerializedName("receipt_point_id")
        private val receiptPointId: String?,
        @SerializedName("shop_item_id")
        private val shopItemId: Int?,
        @SerializedName("quantity")
        private val quantity: Int?,
        @SerializedName("basket_warehouse_realization_mode")
        private val basketWarehouseRealizationMode: String?,
        @SerializedName("refund_type")
        private val refundType: String?
)
