/*
 * Response for basket delivery: the current delivery_type string, the list of Basket.DeliveryType,
 * a discount message, the user's saved receipt points, delivery addresses and last pickup points,
 * and a Basket.Summary. Every field is nullable, so any of them may be absent from the JSON.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BasketDeliveryType: GenericMethodResponse<BasketDeliveryType.Data>(), Serializable {

    class Data {

        @SerializedName("delivery_type")
        var deliveryType: String? = null

        @SerializedName("delivery_types")
        var deliveryTypes: List<Basket.DeliveryType>? = null

        @SerializedName("discount_message")
        var discountMessage: DiscountMessage? = null

        @SerializedName("delivery_type_data")
        var deliveryTypeData: DeliveryTypeData? = null

        @SerializedName("basket_summary")
        var summary: Basket.Summary? = null

        class DiscountMessage {
            var name: String? = null

            var description: String? = null
        }

        class DeliveryTypeData {

            /**
             * Private setters leave these two lists settable only by Gson through reflection or by
             * this class, while userLastPickupPoints keeps a public setter.
             */
            @SerializedName("user_favourites_receipt_points")
            var userFavouritesReceiptPoints: List<ReceiptPoint>? = null
                private set

            @SerializedName("user_delivery_addresses")
            var userDeliveryAddresses: List<DeliveryAddress>? = null
                private set

            @SerializedName("user_last_pickup_points")
            var userLastPickupPoints: List<PickupPoint>? = null
        }
    }
}
