/*
 * Carries the dashboard's descriptions, each a nullable string that Gson reads from the annotated
 * key.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class UserDashboard : GenericMethodResponse<UserDashboard.Data>(), Serializable {
    class Data {
        @SerializedName("user_profile_description")
        val userProfileDescription: String? = null

        /**
         * This field has no annotation, so Gson reads it from the key "consent", the field's own
         * name.
         */
        val consent: String? = null

        @SerializedName("delivery_address_description")
        val deliveryAddressDescription: String? = null

        @SerializedName("receipt_point_description")
        val receiptPointDescription: String? = null

        @SerializedName("favourites_products_description")
        val favouritesProductsDescription: String? = null

        @SerializedName("orders_in_realization_description")
        val ordersInRealizationDescription: String? = null
    }
}
