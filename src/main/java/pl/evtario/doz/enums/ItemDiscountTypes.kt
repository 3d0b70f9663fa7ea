/*
 * Three item discount states, each carrying its string form in type.
 */
package pl.evtario.doz.enums

enum class ItemDiscountTypes(val type:String) {
    DISCOUNTED_LOCKED("discounted_locked"),
    STANDARD("standard"),
    STANDARD_DISCOUNTED("standard_discounted")
}
