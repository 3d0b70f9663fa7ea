/*
 * Only the available state has a constant, so any other status string matches nothing.
 */
package pl.evtario.doz.enums

/**
 * Availability of a med kit product; the server's "available" string is compared with the name
 * ignoring case.
 */
enum class ProductStatusesEnum {
    AVAILABLE
}
