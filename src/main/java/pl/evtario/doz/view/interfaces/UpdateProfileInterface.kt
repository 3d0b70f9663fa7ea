/*
 * Requires a Context, a handler for a user profile's Data part, and a Boolean verdict on a
 * possibly null generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.UserProfile

interface UpdateProfileInterface {
	fun getContext(): Context
	fun updateProfile(userProfile: UserProfile.Data)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
