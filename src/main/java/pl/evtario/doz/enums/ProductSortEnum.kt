/*
 * The constants are lower case because name() itself is the value sent, for example price_desc.
 */
package pl.evtario.doz.enums

/**
 * Sort orders of a product search; the name is sent as the "sort_by" filter value.
 */
enum class ProductSortEnum {
    name_asc,
    name_desc,
    price_asc,
    price_desc
}
