/*
 * Asks for a Context, a handler for a whole Product, and a Boolean verdict on a possibly null
 * generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.Product

interface ProductInterface {
	fun getContext(): Context
	fun updateProduct(product: Product)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean

}
