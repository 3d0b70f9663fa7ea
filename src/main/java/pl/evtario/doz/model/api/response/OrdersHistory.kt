/*
 * Carries two separate OrderInHistory lists, orders and orders_history, whose setters are public,
 * plus a read-only count that stays 0 when absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class OrdersHistory : GenericMethodResponse<OrdersHistory.Data>() {
    class Data {
        @SerializedName("orders")
        var orders: MutableList<OrderInHistory>? = null
        @SerializedName("orders_history")
        var ordersHistory: MutableList<OrderInHistory>? = null
        @SerializedName("orders_history_count")
        var ordersHistoryCount: Int = 0
            private set
    }
}
