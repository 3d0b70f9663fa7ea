/*
 * name() is the value that travels, so renaming a constant changes the text sent to the server.
 */
package pl.evtario.doz.enums

/**
 * Which delivery countries an address form offers. The name travels as the "COUNTRY_AREA" extra
 * and is sent to the server as "country_area", so the constant names are the values.
 */
enum class CountryAreas {
    ALL,
    ALL_EXCEPT_PL_DELIVERY_ADDRESSES,
    ONLY_PL_DELIVERY_ADDRESSES
}
