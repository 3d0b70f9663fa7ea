/*
 * Asks for a Context, a receiver of delivery addresses, and a Boolean verdict on a nullable
 * generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import java.util.ArrayList
import pl.evtario.doz.model.api.response.DeliveryAddress
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface DeliveryAddressesInterface {
	fun getContext(): Context
	/**
	 * The parameter is a java.util.ArrayList, not a read-only List, so callers must pass that
	 * concrete type.
	 */
	fun updateDeliveryAddresses(deliveryArrayList: ArrayList<DeliveryAddress>)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
