/*
 * Requires a Context, a handler for a PillsReminderList, and a Boolean verdict on a possibly null
 * generic API response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.PillsReminderList

interface PillsReminderListInterface {

	fun getContext(): Context
	fun updatePillsReminder(pillReminderList: PillsReminderList)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
