/*
 * Shows a dialog where the user picks a time of day and a dosage, then passes both to the reminder
 * screen through addDosage. The inflated layout supplies a 24-hour time picker, a dosage field
 * with plus and minus buttons, and ok and cancel controls wired up here.
 */
package pl.evtario.doz.controller.builders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog

import pl.evtario.doz.R
import pl.evtario.doz.view.interfaces.NewOrEditPillReminder

class NewDosageAlertBuilder {
    fun buildKitSetAlertDialog(newPillReminderActivity: NewOrEditPillReminder) {

        val inflater =
            newPillReminderActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val viewInflated = inflater.inflate(R.layout.new_pill_reminder_dosage_dialog, null)
        val timePicker = viewInflated.findViewById<TimePicker>(R.id.timePicker)
        timePicker.setIs24HourView(true)
        val dosageSize = viewInflated.findViewById<EditText>(R.id.dosage_count)
        viewInflated.findViewById<ImageButton>(R.id.plus).setOnClickListener {
            // The field is parsed as a Double, so 2 becomes "3.0"; non-numeric or empty text
            // counts as 0.
            dosageSize.setText(((dosageSize.text.toString().toDoubleOrNull() ?: 0.0) + 1).toString())
        }
        viewInflated.findViewById<ImageButton>(R.id.minus).setOnClickListener {
            // Any value below 1, including empty or non-numeric text, resets the field to "1"
            // instead of going lower, so 0.5 becomes "1" while 3 becomes "2.0".
            if ((dosageSize.text.toString().toDoubleOrNull() ?: 0.0) < 1)
                dosageSize.setText("1")
            else
                dosageSize.setText((dosageSize.text.toString().toDouble() - 1).toString())
        }

        val builder = AlertDialog.Builder(newPillReminderActivity.getContext())
        builder.setView(viewInflated)

        // The ok and cancel listeners are attached after show because both close the dialog it
        // returns.
        val dialog = builder.show()

        viewInflated.findViewById<Button>(R.id.ok).setOnClickListener {

            // An empty or non-numeric dosage keeps the dialog open and adds nothing.
            val dosage = dosageSize.text.toString().toFloatOrNull() ?: return@setOnClickListener

            dialog.dismiss()

            newPillReminderActivity.addDosage(
                dosage
                , timePicker.currentHour
                , timePicker.currentMinute
                , timePicker.currentHour.toStringHour().concat(timePicker.currentMinute.toString())
            )
        }

        viewInflated.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
    }

    // Joins hour and minute as "HH:MM", padding a single-digit minute with a zero
    private fun String.concat(other: String) =
        if (other.length > 1) "$this:$other" else "$this:0$other"

    /**
     * Pads hours below 10 with one leading zero, so 7 becomes "07" and 13 stays "13".
     */
    private fun Int.toStringHour() =
        this.toString().let { if (it.length < 2) "0$it" else it }
}
