/*
 * Request body carrying one receipt point id, sent as receipt_point_id.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class ReceiptPointRequest (
        @SerializedName("receipt_point_id")
        private val receiptPointId: Int
)
