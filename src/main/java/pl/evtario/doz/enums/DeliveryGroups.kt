/*
 * Each value equals its constant's name, so renaming a constant leaves the string that is compared
 * unchanged.
 */
package pl.evtario.doz.enums

/**
 * Each value is the delivery group string the server sends in the basket's "group" field.
 */
enum class DeliveryGroups(val value: String) {
    PICKUP_PHARMACY("PICKUP_PHARMACY"),
    COURIER("COURIER"),
    PICKUP_POINT("PICKUP_POINT")
}
