/*
 * RXR is the only code with a constant, so other product type codes match nothing.
 */
package pl.evtario.doz.enums

/**
 * Product type codes as sent in "product_type_id", compared with the name ignoring case. An RXR
 * product goes to the basket only through the refund choice dialog.
 */
enum class ProductTypeCodes {
    RXR
}
