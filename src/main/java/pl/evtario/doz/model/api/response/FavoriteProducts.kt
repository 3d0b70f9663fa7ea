/*
 * Models a favourite-products reply, which Gson reads from the favourite_product_list key into
 * Product objects; the list stays null when the key is absent.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class FavoriteProducts : GenericMethodResponse<FavoriteProducts.Data>(), Serializable {

    class Data {
        @SerializedName("favourite_product_list")
        var favouriteProductList: List<Product>? = null
            private set
    }
}
