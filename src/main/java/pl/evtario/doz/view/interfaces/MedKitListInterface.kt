/*
 * Requires a Context, a handler for a MedKitList that may be null, two success signals (the second
 * takes a nullable id), and a response check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.MedKitList

interface MedKitListInterface {
	fun getContext(): Context
	fun updateMedKitList(medKitList: MedKitList?)
	fun successAddedProductToSet()
	fun addedMedKitSet(medKitId: String?)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
