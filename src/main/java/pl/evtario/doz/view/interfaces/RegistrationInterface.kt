/*
 * Needs a Context, a success hook, a failure hook whose message may be null, and a response check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface RegistrationInterface {
	fun getContext(): Context
	fun correct()
	fun fault(faultMessage: String?)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
