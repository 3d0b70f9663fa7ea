/*
 * Declares handlers for a dosage with hour, minute and a String, and for frequencies with a String
 * and a list, plus a Context and service lookup.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import java.util.ArrayList
import pl.evtario.doz.model.domain.Frequency

interface NewOrEditPillReminder {
	fun addDosage(dosage: Float, hours: Int, minutes: Int, timeS: String)
	fun addFrequency(frequencyS: String, frequencies: ArrayList<Frequency>)
	fun getContext(): Context
	fun getSystemService(name:String): Any
}
