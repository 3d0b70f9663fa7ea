/*
 * Models a product as Gson reads it from the API, with nested types for images, short-dated stock
 * items, attribute variants, refunds, encyclopedia text, delivery options, related products and
 * discounts. Keys in snake_case map through SerializedName, and the other properties match their
 * JSON keys by name. Most setters are private, so values come only from deserialization, which
 * writes fields by reflection; shortDate, favorite, images, price and attributes stay publicly
 * writable. Nullable Boolean flags have getters that turn a missing value into false, and the
 * is/has helpers build on those fields.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

@Suppress("unused")
class Product {
    var icon: String? = null
        private set
    var description: ArrayList<String>? = null
        private set
    /**
     * Like the other flag getters below, this returns false instead of null when the key was
     * missing or null, so callers can treat it as a plain Boolean.
     */
    var bestseller: Boolean? = null
        get() = field ?: false
        private set
    var gift: Boolean? = null
        get() = field ?: false
        private set
    var prescription: Boolean? = null
        get() = field ?: false
        private set
    var type: String? = null
        private set
    var promotion: Boolean? = null
        get() = field ?: false
        private set
    var news: Boolean? = null
        get() = field ?: false
        private set
    var recommend: Boolean? = null
        get() = field ?: false
        private set
    var refunded: Boolean? = null
        get() = field ?: false
        private set
    var available: Boolean? = null
        get() = field ?: false
        private set
    /**
     * Unlike most flags, shortDate keeps a public setter, so code outside deserialization can
     * change it.
     */
    @SerializedName("short_date")
    var shortDate: Boolean? = null
        get() = field ?: false
    @SerializedName("replacements_count")
    var replacementsCount: Int = 0
        private set
    @SerializedName("refunds_list")
    var refundsList: List<Refundation>? = null
        private set
    /**
     * Publicly settable, like shortDate; the getter still maps null to false.
     */
    var favorite: Boolean? = null
        get() = field ?: false
    @SerializedName("short_date_items")
    var shortDateItems: List<Product.ShortDate>? = null
        private set

    var images: List<Product.Image>? = null
    var encyclopedia: Product.Encyclopedia? = null
        private set
    @SerializedName("related_items")
    var relatedItems: RelatedItems? = null
        private set
    @SerializedName("delivery_types")
    var deliveryTypes: List<DeliveryType>? = null
        private set

    var producer: String? = null
        private set
    var id: String? = null
        private set
    var name: String? = null
        private set
    /**
     * Defaults to 0 when the JSON omits price, and it is publicly settable.
     */
    var price: Float = 0.toFloat()
    var attributes: Attributes? = null

    /**
     * Parses the string id each time it is read; a null id throws at the !!, and a non-numeric id
     * such as "12a" throws NumberFormatException.
     */
    val intId: Int
        get() = Integer.parseInt(id!!)

    /**
     * True only when refunded is set and true; through the getter a missing value already reads as
     * false, so the result is never null despite the Boolean? type.
     */
    fun isRefunded(): Boolean? {
        return refunded != null && refunded!!
    }

    fun isPrescription(): Boolean? {
        return prescription != null && prescription!!
    }

    /**
     * Any positive replacementsCount counts: 3 gives true, and the default 0 gives false.
     */
    fun hasReplacement(): Boolean? {
        return replacementsCount > 0
    }

    /**
     * Compares type case-insensitively, so "Product_With_Attributes" matches; Kotlin's nullable
     * equals returns false when type is null.
     */
    fun isProductWithAttributes(): Boolean? {
        return type.equals("product_with_attributes", ignoreCase = true)
    }

    @SerializedName("discount")
    var discount: Discount? = null
        private set

    class Image {
        var name: String? = null
            private set
        var url: String? = null
            private set
    }

    /**
     * One short-dated stock item; all its values, including price and quantity, arrive as strings
     * and are not parsed here.
     */
    class ShortDate {
        @SerializedName("shop_item_id")
        var shopItemId: String? = null
            private set
        var id: String? = null
            private set
        @SerializedName("expire_date")
        var expireDate: String? = null
            private set
        var price: String? = null
            private set
        var quantity: String? = null
            private set
    }

    /**
     * Variant data with a min/max price range and a list of attributes, each holding its
     * selectable values.
     */
    class Attributes {
        var id: String? = null
            private set
        @SerializedName("product_id")
        var productId: String? = null
            private set
        @SerializedName("shop_item_type_id")
        var shopItemTypeId: String? = null
            private set
        var name: String? = null
            private set
        @SerializedName("main_image_url")
        var imageUrl: String? = null
            private set
        @SerializedName("product_price")
        var productPrice: String? = null
            private set
        @SerializedName("min_price")
        var minPrice: Float = 0.toFloat()
            private set
        @SerializedName("max_price")
        var maxPrice: Float = 0.toFloat()
            private set

        var attributes: ArrayList<Product.Attributes.Attribute>? = null
            private set

        class Attribute {
            var id: String? = null
                private set
            var template: String? = null
                private set
            var name: String? = null
                private set
            var values: ArrayList<Product.Attributes.Attribute.Value>? = null
                private set

            class Value {
                @SerializedName("available")
                var availableNumber: Int? = null
                    private set
                var id: String? = null
                    private set
                var name: String? = null
                    private set
                var description: String? = null
                    private set
                var sort: String? = null
                    private set
                var value: String? = null
                    private set

                /**
                 * True only for exactly 1: null, 0 or 2 all give false.
                 */
                val available: Boolean
                    get() = availableNumber != null && availableNumber == 1
            }
        }
    }

    class Refundation {
        @SerializedName("refund_type")
        var type: String? = null
            private set
        var name: String? = null
            private set
        var price: Float = 0.toFloat()
            private set
    }

    class Description {
        var key: String? = null
            private set
        var name: String? = null
            private set
        var description: String? = null
            private set
    }

    class Encyclopedia {
        var form: String? = null
            private set
        var category: String? = null
            private set
        /**
         * These two SerializedName keys match the property names, so camelCase keys are expected
         * in this part of the JSON.
         */
        @SerializedName("medicalSpecialization")
        var medicalSpecialization: String? = null
            private set
        @SerializedName("activeSubstance")
        var activeSubstance: String? = null
            private set

        /**
         * Reads the JSON key "description" into a list of name/content pairs.
         */
        @SerializedName("description")
        var encyclopediaDescriptionList: List<EncyclopediaDescription>? = null
            private set

        class EncyclopediaDescription {
            var name: String? = null
                private set
            var content: String? = null
                private set
        }
    }

    enum class ProductTypes {
        RXN,
        RXR,
        OTC,
        SUPLEMENT,
        ZAMIENNIK
    }

    class DeliveryType {
        var id: Int = 0
            private set
        var name: String? = null
            private set
        @SerializedName("delivery_fee")
        var deliveryFee: String? = null
            private set
        /**
         * The JSON keys drop the "is" prefix that the Kotlin property names carry.
         */
        @SerializedName("active")
        var isActive: Boolean = false
            private set
        @SerializedName("visible")
        var isVisible: Boolean = false
            private set
    }

    /**
     * Groups of related products, each a full Product, so nesting can go as deep as the JSON
     * holds.
     */
    class RelatedItems {
        @SerializedName("bought_together")
        var boughtTogether: List<Product>? = null
            private set
        @SerializedName("replacements")
        var replacements: List<Product>? = null
            private set
        @SerializedName("similar")
        var similar: List<Product>? = null
            private set
        @SerializedName("other_doses")
        var otherDoses: List<Product>? = null
            private set
    }

    class Discount {
        var type: String? = null
            private set

        @SerializedName("discount_per_quantity")
        var discountPerQuantity: Discount.DiscountPerQuantity? = null
            private set

        @SerializedName("discount_cross_sale")
        var discountCrossSale: Discount.DiscountCrossSale? = null
            private set

        class DiscountCrossSale {
            var id: Int = 0
                private set
            var name: String? = null
                private set
        }

        /**
         * Per-quantity pricing, with fixed prices and percentages for two and three units; absent
         * numbers default to 0.
         */
        class DiscountPerQuantity {
            var id: Int = 0
                private set
            var name: String? = null
                private set
            @SerializedName("price_for_two")
            var priceForTwo: Float = 0.toFloat()
                private set
            @SerializedName("price_for_three")
            var priceForThree: Float = 0.toFloat()
                private set
            @SerializedName("percent_discount_for_two")
            var percentDiscountForTwo: Float = 0.toFloat()
                private set
            @SerializedName("percent_discount_for_three")
            var percentDiscountForThree: Float = 0.toFloat()
                private set
        }
    }
}
