/*
 * Requires a Context, a no-argument signal for a successful favourites add, and a
 * nullable-response check.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface FavoritePharmaciesAddInterface {

	fun getContext(): Context
	fun successAddedToFavorites()
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
