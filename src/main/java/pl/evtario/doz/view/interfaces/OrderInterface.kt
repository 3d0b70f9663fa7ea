/*
 * Needs a Context, a handler for an order's Data part, and a Boolean verdict on a possibly null
 * generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.Order

interface OrderInterface {
	fun getContext(): Context
	fun updateOrder(order: Order.Data)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
