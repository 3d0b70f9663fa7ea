/*
 * Requires a Context, a hook for a successful edit, a service lookup by name that returns non-null
 * Any, and a response check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface MedKitProductEditorInterface {
	fun getContext(): Context
	fun successEdited()
	fun getSystemService(context:String):Any
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
