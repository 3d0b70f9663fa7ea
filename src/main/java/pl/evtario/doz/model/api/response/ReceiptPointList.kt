/*
 * Describes a response whose data holds the receipt point list, which Gson reads from the
 * "receipt_point_list" key and leaves null when that key is absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ReceiptPointList : GenericMethodResponse<ReceiptPointList.Data>(), Serializable {
    class Data {
        @SerializedName("receipt_point_list")
        val receiptPointList: List<ReceiptPoint>? = null
    }
}
