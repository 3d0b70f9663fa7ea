/*
 * Wraps a receipt-point list hash inside a data object; the no-argument constructor leaves data
 * unset.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class InitDataRequest {

    private lateinit var data: Data

    constructor()

    constructor(data: Data){
        this.data = data
    }

    class Data (
            @SerializedName("receipt_point_list_hash")private val receiptPointListHash: String
    )
}
