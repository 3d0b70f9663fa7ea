/*
 * Immutable holder for one discount's prefix, key, name, id and type, all non-null.
 */
package pl.evtario.doz.model.api.response

class BasketProductDiscount(val discountPrefix: String, val discountKey: String, val discountName: String, val discountId: Int, val discountType: String)
