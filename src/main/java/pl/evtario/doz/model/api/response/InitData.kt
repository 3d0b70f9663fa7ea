/*
 * Models an initial-data reply carrying the receipt point list together with its hash string. Gson
 * reads both from JSON, and only code inside the class can set them.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InitData : GenericMethodResponse<InitData.Data>(), Serializable {

    class Data {
        @SerializedName("receipt_point_list")
        var receiptPointList: List<ReceiptPoint>? = null
            private set
        @SerializedName("receipt_point_list_hash")
        var receiptPointListHash: String? = null
            private set
    }
}
