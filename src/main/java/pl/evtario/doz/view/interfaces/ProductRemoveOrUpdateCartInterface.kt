/*
 * Requires a non-null Context, a handler for basket Data, and a Boolean verdict on a possibly null
 * generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.Basket
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface ProductRemoveOrUpdateCartInterface {
	fun getContext(): Context
	fun updateCart(data: Basket.Data)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
