/*
 * The values run from 0 to 9 without gaps, which list view types need, since each must stay below
 * the adapter's view type count.
 */
package pl.evtario.doz.enums

/**
 * Swipe menu kinds of a product row. Each value is also the row's list view type, so the product
 * list kinds are 0 to 7 and the med kit kinds follow them.
 */
enum class ProductMenuType(val value: Int) {
    NONE(0),
    FAVORITE(1),
    REPLACEMENTS(2),
    AVAILABILITY(3),
    FAVOURITE_AND_REPLACEMENTS(4),
    FAVOURITE_AND_AVAILABILITY(5),
    REPLACEMENTS_AND_AVAILABILITY(6),
    FAVOURITE_AND_REPLACEMENTS_AND_AVAILABILITY(7),
    MED_KIT_PRODUCT(8),
    MED_KIT_PRODUCT_NON_AVAILABLE(9)
}
