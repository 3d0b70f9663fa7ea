/*
 * Two promotion kinds, each mapped to its string form in type.
 */
package pl.evtario.doz.enums

enum class PromotionTypes(val type:String) {
    DISCOUNT_CROSS_SALE("discount_cross_sale"),
    DISCOUNT_PER_QUANTITY("discount_per_quantity")
}
