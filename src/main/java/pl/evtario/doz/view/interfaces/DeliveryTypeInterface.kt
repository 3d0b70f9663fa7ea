/*
 * Requires a Context, a handler for the Data part of a basket delivery type, and a Boolean verdict
 * on a possibly null generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.BasketDeliveryType
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface DeliveryTypeInterface {

	fun getContext(): Context
	fun updateDeliveryType(basketDeliveryType: BasketDeliveryType.Data)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean

}
