/*
 * Request body for calls on a single medicine kit product. The one-argument constructor sends only
 * an id and leaves product null; the two-argument one adds a Product, whose four values Gson
 * writes under the nested "product" key.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

/**
 * Names a kit product by its id, or carries a product with the id it belongs to: the kit's id when
 * a product is added, the kit product's own id when one is edited.
 */
class MedKitProductRequest {

    @SerializedName("id")
    private var id: String? = null

    @SerializedName("product")
    private var product: Product? = null

    /**
     * product stays null, so only the id is sent.
     */
    constructor(id: String?) {
        this.id = id
    }

    constructor(id: String?, product: Product) {
        this.id = id
        this.product = product
    }

    /**
     * A product in a kit: how many packs, the expiry date ("YYYY-MM-01", or none), the shop product
     * id (0 when an existing kit product is edited) and the user's comment.
     */
    class Product(
            @SerializedName("product_count") private val productCount: Int,
            @SerializedName("expiration_date") private val expirationDate: String?,
            @SerializedName("product_id") private val productId: Int,
            @SerializedName("user_comments") private val userComments: String?
    )
}
