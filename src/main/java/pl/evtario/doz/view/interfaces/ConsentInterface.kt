/*
 * Requires a Context, a no-argument success signal, and a Boolean check of a nullable generic
 * response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface ConsentInterface {
	fun getContext(): Context
	fun setStatusSuccess()
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
