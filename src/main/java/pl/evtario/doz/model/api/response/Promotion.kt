/*
 * Describes a promotion returned by the API, with per-quantity and cross-sale discount details and
 * the products they apply to. Inside Data, the nested Promotion and Product classes shadow the
 * outer Promotion response and the shared Product model. Because of that, every item list here
 * holds the lighter promotion-specific Product with string prices. Most properties keep public
 * setters; only id and a few flags are private. isCheapest is derived from the cross-sale option.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Promotion : GenericMethodResponse<Promotion.Data>(), Serializable {

    class Data {
        var promotion: Promotion? = null

        class Promotion {

            var id: Int? = null
                private set

            var name: String? = null

            var description: String? = null

            var type: String? = null

            @SerializedName("regulation_url")
            var regulationUrl: String? = null

            @SerializedName("date_from")
            var dateFrom: String? = null

            @SerializedName("date_to")
            var dateTo: String? = null

            @SerializedName("discount_per_quantity")
            var discountPerQuantity: DiscountPerQuantity? = null

            @SerializedName("discount_cross_sale")
            var discountCrossSale: DiscountCrossSale? = null


            /**
             * False when there is no cross-sale block; otherwise it is a case-sensitive match of
             * discountedProductOption against "cheapest", so a null option or "Cheapest" also
             * gives false.
             */
            val isCheapest: Boolean
                get() = if (discountCrossSale == null) {
                    false
                } else discountCrossSale!!.discountedProductOption == "cheapest"


            class DiscountPerQuantity {

                /**
                 * Starts as an empty list, so it is non-null when the JSON has no base_items key.
                 */
                @SerializedName("base_items")
                var baseItems: ArrayList<Product> = ArrayList<Product>()
            }

            class DiscountCrossSale {

                @SerializedName("base_items_message")
                var baseItemsMessage: String? = null

                @SerializedName("base_items_title")
                var baseItemsTitle: String? = null

                @SerializedName("base_items_subtitle")
                var baseItemsSubtitle: String? = null

                /**
                 * Private setters leave these two status flags writable only through
                 * deserialization.
                 */
                @SerializedName("base_products_conditions_fulfilled")
                var baseProductsConditionsFulfilled: Boolean? = null
                    private set

                @SerializedName("discount_granted")
                var discountGranted: Boolean? = null
                    private set

                @SerializedName("cross_items_message")
                var crossItemsMessage: String? = null

                @SerializedName("cross_items_title")
                var crossItemsTitle: String? = null

                @SerializedName("cross_items_button_add_to_basket")
                var crossItemsButtonAddToBasket: Boolean? = null

                /**
                 * Free-form option strings; only discountedProductOption is read in this code, by
                 * isCheapest.
                 */
                @SerializedName("base_products_option")
                var baseProductsOption: String? = null

                @SerializedName("discounted_product_option")
                var discountedProductOption: String? = null

                /**
                 * Both item lists start empty, so a missing key leaves an empty list rather than
                 * null.
                 */
                @SerializedName("base_items")
                var baseItems: ArrayList<Product> = ArrayList<Product>()

                @SerializedName("cross_items")
                var crossItems: ArrayList<Product> = ArrayList<Product>()
            }

            /**
             * Promotion-specific product summary; prices and discounts are strings as sent, and
             * inBasket, inBasketQuantity and discounted can only be read.
             */
            class Product {

                var id: Int? = null

                var name: String? = null

                var image: String? = null

                var available: Boolean? = null

                @SerializedName("price_gross")
                var price: String? = null

                @SerializedName("in_basket")
                var inBasket: Boolean? = null
                    private set

                @SerializedName("in_basket_quantity")
                var inBasketQuantity: Int? = null
                    private set

                /**
                 * The two- and three-unit prices and discounts mirror the per-quantity discount of
                 * the Product model but stay unparsed strings.
                 */
                @SerializedName("discount_for_two")
                var discountForTwo: String? = null

                @SerializedName("price_gross_for_two")
                var priceForTwo: String? = null

                @SerializedName("discount_for_three")
                var discountForThree: String? = null

                @SerializedName("price_gross_for_three")
                var priceForThree: String? = null

                @SerializedName("discounted_price_gross")
                var discountedPrice: String? = null

                @SerializedName("discounted")
                var discounted: Boolean? = null
                    private set
            }
        }
    }
}
