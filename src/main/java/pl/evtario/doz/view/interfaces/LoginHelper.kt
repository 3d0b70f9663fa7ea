/*
 * Supplies a Context, a success hook, a failure hook carrying a non-null message, and a response
 * check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface LoginHelper {
	fun getContext(): Context
	fun afterLogin()
	fun fault(message: String)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
