/*
 * Requires a Context, two callbacks keyed by a String code, an unauthorized hook, and a Boolean
 * check of a nullable generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface FavouritesOrReplacementsInterface {
	fun getContext(): Context
	fun afterAddOrRemoveToFavorites(code: String, isInWaiting: Boolean)
	fun afterNotyfiIfAvailable(code: String)
	fun unauthorized()
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean

}
