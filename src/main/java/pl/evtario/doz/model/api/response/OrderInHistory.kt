/*
 * Describes one order-history entry parsed by Gson; unlike in Order.Data, order_id and pharmacy_id
 * are Int here and default to 0 when absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class OrderInHistory {
    @SerializedName("order_id")
    var order: Int = 0
        private set
    @SerializedName("order_number")
    var orderNumber: String? = null
        private set
    /**
     * deliveryTime is read from the key date, and it and deliveryType are the only properties with
     * internal setters, so code in the same module can overwrite them.
     */
    @SerializedName("date")
    var deliveryTime: String? = null
        internal set
    @SerializedName("delivery_type_description")
    var deliveryType: String? = null
        internal set
    var status: String? = null
        private set
    var number: String? = null
        private set
    @SerializedName("login_hash_link")
    var loginLink: String? = null
        private set
    @SerializedName("payment_link")
    var paymentLink: String? = null
        private set
    @SerializedName("items_count")
    var positionCount: String? = null
        private set
    @SerializedName("value")
    var value: String? = null
        private set
    @SerializedName("status_id")
    var statusId: Int = 0
        private set
    @SerializedName("deficiency_flag")
    var deficiencyFlag: Boolean = false
        private set
    @SerializedName("pharmacy_id")
    var receptionPharmacyId: Int = 0
        private set
    @SerializedName("thank_you_page_link")
    var thankYouPageLink: String? = null
        private set
}
