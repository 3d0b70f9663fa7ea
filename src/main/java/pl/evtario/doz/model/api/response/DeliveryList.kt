/*
 * Models a reply listing saved delivery addresses, which Gson reads from the delivery_address_list
 * key into DeliveryAddress objects.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class DeliveryList : GenericMethodResponse<DeliveryList.Data>() {

    class Data {
        @SerializedName("delivery_address_list")
        var deliveryAddresses: List<DeliveryAddress>? = null
            private set
    }
}
