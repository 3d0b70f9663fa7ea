/*
 * Shared state and helpers for activities that create or edit a pill reminder. A date picker
 * writes the start or end date into six fields and into a TextView. addFrequency replaces the
 * frequency list. addDosage appends a dosage as a chip, skipping duplicates. The layout must
 * contain R.id.frequency and R.id.chipsView.
 */
package pl.evtario.doz.view.activities.abstracts

import android.app.DatePickerDialog
import android.widget.TextView
import com.doodle.android.chips.ChipsView
import com.doodle.android.chips.model.Contact
import java.util.ArrayList
import java.util.Calendar
import pl.evtario.doz.R
import pl.evtario.doz.model.domain.Dosage
import pl.evtario.doz.model.domain.Frequency
import pl.evtario.doz.view.interfaces.NewOrEditPillReminder

/**
 * Side information for a pill reminder activity
 */
abstract class PillReminderAbstract : AbstractAppCompatActivity(), NewOrEditPillReminder {

    protected var frequencies : ArrayList<Frequency> = ArrayList()
    protected var dosages : ArrayList<Dosage> = ArrayList()

    protected var yearFrom: Int = 0
    protected var monthFrom: Int = 0
    protected var dayFrom: Int = 0

    protected var yearTo: Int = 0
    protected var monthTo: Int = 0
    protected var dayTo: Int = 0

    /**
     * Set dates
     */
    protected fun setDateOnClickListener(dateTV: TextView, isFrom: Boolean) {
        // The picker always opens on today's date, not on the date chosen earlier.
        val c = Calendar.getInstance()
        var year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

                    if (isFrom) {
                        yearFrom = year
                        // The month is stored 0-based, as the picker reports it; only the
                        // displayed text adds 1.
                        monthFrom = monthOfYear
                        dayFrom = dayOfMonth
                    } else {
                        yearTo = year
                        monthTo = monthOfYear
                        dayTo = dayOfMonth
                    }

                    // For year Y, monthOfYear 2 and dayOfMonth 5, "Y" becomes "Y-03", then
                    // "Y-03-05".
                    dateTV.setText(year.toString().concat((monthOfYear + 1).toString()).concat(dayOfMonth.toString()))
                }, year, month, day)

        datePickerDialog.show()
    }

    /**
     * Adds a hyphen and pads one-character values with a zero, so months and days always show two
     * digits.
     */
    private fun String.concat(concatedString: String) : String{
        if (concatedString.length > 1)
            return "${this}-${concatedString}"
        else
            return "${this}-0${concatedString}"
    }

    /**
     * Replaces rather than appends. Copying into this list means later changes to the caller's
     * list do not affect it.
     */
    override fun addFrequency(frequencyS: String, frequencies: ArrayList<Frequency>) {
        findViewById<TextView>(R.id.frequency).text = frequencyS
        this.frequencies.clear()
        this.frequencies.addAll(frequencies)
    }

    override fun addDosage(dosage: Float, hours: Int, minutes: Int, timeS: String) {
        var dosageP =  Dosage(dosage, hours, minutes, "${timeS} (${dosage})")
        // The duplicate test uses Dosage equality, so the same entry given twice adds no second
        // chip.
        if (dosages.contains(dosageP))
            return

        // The chip id is the dosage's hash code, and the label matches the text built for the
        // Dosage.
        findViewById<ChipsView>(R.id.chipsView).addChip("${timeS} (${dosage})", "", Contact(dosageP.hashCode().toString(), "", "", "", null))

        dosages.add(dosageP)
    }

    /**
     * Resolve distance between today and desire day of week
     */
    protected fun dayOfTheWeekAdd(day: Int, dayOfWeek: Int): Int {
        // For day 5 and dayOfWeek 2, dif is -3, so the result is 4. With both values in the same
        // 1–7 numbering, the result is 0 to 6, and the same day gives 0.
        var dif = dayOfWeek - day
        if (dif < 0)
            return dif + 7

        return dif
    }

}
