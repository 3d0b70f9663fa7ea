/*
 * Asks for a Context, a handler taking one MedKitSet on success, and a Boolean verdict on a
 * nullable generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.MedKitSet

interface MedKitInterface {
	fun getContext(): Context
	fun successMetKitGet(medKitSet: MedKitSet)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
