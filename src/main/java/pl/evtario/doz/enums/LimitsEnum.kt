/*
 * Each constant carries its limit as value; the cart limit is 10.
 */
package pl.evtario.doz.enums

/**
 * Fixed limits of the shop.
 */
enum class LimitsEnum(val value: Int) {
    MAX_AMOUNT_PRODUCT_IN_CART(10)
}
