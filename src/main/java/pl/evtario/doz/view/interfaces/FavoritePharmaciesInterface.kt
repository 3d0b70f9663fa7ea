/*
 * Needs a Context, a receiver of receipt points passed as a java.util.ArrayList, and a Boolean
 * verdict on a possibly null generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import java.util.ArrayList
import pl.evtario.doz.model.api.response.GenericMethodResponse
import pl.evtario.doz.model.api.response.ReceiptPoint

interface FavoritePharmaciesInterface {

	fun getContext(): Context
	fun updatePharmacyList(receiptPoints: ArrayList<ReceiptPoint>)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
