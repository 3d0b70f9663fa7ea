/*
 * Supplies a Context that may be null, so callers must check it, plus a handler for basket Data
 * and a response check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.Basket
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface ProductAddToCartInterface {
	fun getContext(): Context?
	fun updateBasket(basket: Basket.Data)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
