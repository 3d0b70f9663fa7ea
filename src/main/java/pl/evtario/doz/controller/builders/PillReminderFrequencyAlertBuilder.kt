/*
 * Builds and shows a dialog for choosing how often a pill reminder repeats: either every N days,
 * or on chosen weekdays. buildKitSetAlertDialog inflates the layout, stores its views in the
 * fields, pre-fills them from the existing frequencies, wires the toggles and the plus/minus
 * buttons, and shows the dialog. On save, getFrequency turns the switch states into the shared
 * frequencies list and the frequencyS label. Both are then handed to addFrequency before the
 * dialog closes. The fields carry state from the build call to the save click, and each build call
 * overwrites them.
 */
package pl.evtario.doz.controller.builders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import java.util.Calendar

import pl.evtario.doz.R
import pl.evtario.doz.model.domain.Frequency
import pl.evtario.doz.view.interfaces.NewOrEditPillReminder

class PillReminderFrequencyAlertBuilder {
    /**
     * These stay null until buildKitSetAlertDialog assigns them, and every use goes through ?., so
     * calls made before a build do nothing.
     */
    var dayIntervalSwitch: SwitchCompat? = null
    var specificDaysOfWeekSwitch: SwitchCompat? = null
    var dayIntervalLayout: LinearLayout? = null
    var specificDaysOfWeekLayout: LinearLayout? = null
    var monCheckBox: SwitchCompat? = null
    var tueCheckBox: SwitchCompat? = null
    var wedCheckBox: SwitchCompat? = null
    var thuCheckBox: SwitchCompat? = null
    var friCheckBox: SwitchCompat? = null
    var satCheckBox: SwitchCompat? = null
    var sunCheckBox: SwitchCompat? = null
    var daysCount: EditText? = null
    /**
     * Every weekday entry repeats weekly, so it gets an interval of 7 days. A dayOfWeek of 0 marks
     * an interval entry, and it cannot clash with the Calendar day constants, which run from 1 to
     * 7.
     */
    val DAY_OF_WEEK_INTERVAL = 7
    val NO_DAY_OF_WEEK = 0

    /**
     * getFrequency fills these, and the same instances are reused on every save. The list is
     * cleared each time, but frequencyS is reassigned only when one of the two switches is on.
     */
    var frequencies = arrayListOf<Frequency>()
    var frequencyS = ""

    fun buildKitSetAlertDialog(newOrEditPillReminder: NewOrEditPillReminder, frequenciesBase: ArrayList<Frequency>) {
        val inflater = newOrEditPillReminder.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogLayout = inflater.inflate(R.layout.new_pill_reminder_frequency_dialog, null)
        dayIntervalSwitch = dialogLayout.findViewById<SwitchCompat>(R.id.day_interval_switch)
        specificDaysOfWeekSwitch = dialogLayout.findViewById<SwitchCompat>(R.id.specific_days_of_week_switch)
        dayIntervalLayout = dialogLayout.findViewById<LinearLayout>(R.id.day_interval_layout)
        specificDaysOfWeekLayout = dialogLayout.findViewById<LinearLayout>(R.id.specific_days_of_week_layout)
        monCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.monday_checkBox)
        tueCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.tuesday_checkBox)
        wedCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.wednesday_checkBox)
        thuCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.thursday_checkBox)
        friCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.friday_checkBox)
        satCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.saturday_checkBox)
        sunCheckBox = dialogLayout.findViewById<SwitchCompat>(R.id.sunday_checkBox)
        daysCount = dialogLayout.findViewById<EditText>(R.id.days_count)
        val minusButton = dialogLayout.findViewById<ImageButton>(R.id.minus)
        val plusButton = dialogLayout.findViewById<ImageButton>(R.id.plus)

        // A single entry with day 0 means interval mode, and any other non-empty list means
        // weekday mode. For example, [Frequency(3, …, 0)] turns on the interval switch with "3" in
        // the count, while entries for Monday and Friday tick those two days. An empty list leaves
        // both switches as the layout defines them.
        if (frequenciesBase.size == 1 && frequenciesBase[0].dayOfWeek == NO_DAY_OF_WEEK) {
            dayIntervalSwitch?.isChecked = true
            specificDaysOfWeekSwitch?.isChecked = false
            dayIntervalLayout?.visibility = View.VISIBLE
            daysCount?.setText(frequenciesBase[0].interval.toString())
        } else if (frequenciesBase.size > 0) {
            specificDaysOfWeekSwitch?.isChecked = true
            dayIntervalSwitch?.isChecked = false
            specificDaysOfWeekLayout?.visibility = View.VISIBLE
            // dayOfWeek values follow java.util.Calendar (SUNDAY = 1 ... SATURDAY = 7)
            for (frequency in frequenciesBase) {
                if (frequency.dayOfWeek == 2) monCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 3) tueCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 4) wedCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 5) thuCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 6) friCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 7) satCheckBox?.isChecked = true
                if (frequency.dayOfWeek == 1) sunCheckBox?.isChecked = true
            }
        }

        // The listeners are attached after the pre-fill, so the pre-fill does not trigger them and
        // has to set visibility itself. Turning one switch on unchecks the other, whose listener
        // then hides its layout. Turning a switch off does not turn the other on, so both can end
        // up off.
        dayIntervalSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    dayIntervalLayout?.visibility = View.VISIBLE
                    specificDaysOfWeekSwitch?.isChecked = false
                } else {
                    dayIntervalLayout?.visibility = View.GONE
                }
            }
        })

        specificDaysOfWeekSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    specificDaysOfWeekLayout?.visibility = View.VISIBLE
                    dayIntervalSwitch?.isChecked = false
                } else {
                    specificDaysOfWeekLayout?.visibility = View.GONE
                }
            }
        })

        plusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Empty or non-numeric text counts as 0, so "" becomes "1" and "5" becomes "6".
                // The arithmetic is done in Long.
                daysCount?.setText(((daysCount?.text.toString().toLongOrNull() ?: 0L) + 1).toString())
            }
        })

        minusButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The count never drops below 1; a value already at or below 1 is reset to 1.
                // Empty or non-numeric text is treated as 0 here, as it is in the plus handler.
                if ((daysCount?.text.toString().toLongOrNull() ?: 0L) <= 1)
                    daysCount?.setText(1.toString())
                else
                    daysCount?.setText((daysCount?.text.toString().toLong() - 1).toString())
            }
        })

        val builder = AlertDialog.Builder(newOrEditPillReminder.getContext())
        builder.setView(dialogLayout)
        // show() both creates and displays the dialog. The save and cancel handlers are wired
        // after it because they need the returned dialog in order to dismiss it.
        val alertDialog = builder.show()

        val saveFrequency = dialogLayout.findViewById<Button>(R.id.save)
        saveFrequency.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This call must come before addFrequency, because addFrequency receives the
                // fields that this call fills.
                getFrequency(dialogLayout, newOrEditPillReminder.getContext())
                newOrEditPillReminder.addFrequency(frequencyS, frequencies)
                alertDialog.dismiss()
            }
        })

        val cancel = dialogLayout.findViewById<TextView>(R.id.cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                alertDialog.dismiss()
            }
        })
    }

    /**
     * The two switches are looked up again from dialogLayout, but the weekday toggles and the
     * count are read from the fields. In interval mode, text that does not parse as an Int (empty,
     * or too large after Long-based plus clicks) throws. The exception is swallowed, so the list
     * stays empty and the label holds only the days text. In weekday mode, there is one entry per
     * ticked day, added in Monday to Sunday order. For example, ticking Monday and Friday gives
     * two entries and the label "<specific days> <mon> <fri>".
     */
    private fun getFrequency(dialogLayout: View, context: Context) {
        frequencies.clear()
        val dayIntervalSwitch = dialogLayout.findViewById<SwitchCompat>(R.id.day_interval_switch)
        val specificDaysOfWeekSwitch = dialogLayout.findViewById<SwitchCompat>(R.id.specific_days_of_week_switch)
        if (dayIntervalSwitch.isChecked) {
            frequencyS = context.getString(R.string.days)
            try {
                // The arguments are the count of days, the same span in milliseconds, and day 0.
                // The label gets the count appended only if this line succeeds.
                frequencies.add(Frequency(daysCount?.text.toString().toInt(), getTimeInMilis(daysCount?.text.toString().toInt()), NO_DAY_OF_WEEK))
                frequencyS = frequencyS + " " + daysCount?.text.toString()
            } catch (error: Exception) {
            }
        } else if (specificDaysOfWeekSwitch.isChecked) {
            frequencyS = context.getString(R.string.specific_days_of_week_)
            if (monCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.mon)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.MONDAY))
            }
            if (tueCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.tue)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.TUESDAY))
            }
            if (wedCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.wed)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.WEDNESDAY))
            }
            if (thuCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.thu)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.THURSDAY))
            }
            if (friCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.fri)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.FRIDAY))
            }
            if (satCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.sat)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.SATURDAY))
            }
            if (sunCheckBox?.isChecked ?: false) {
                frequencyS = frequencyS + " " + context.getString(R.string.sun)
                frequencies.add(Frequency(DAY_OF_WEEK_INTERVAL, getTimeInMilis(DAY_OF_WEEK_INTERVAL), Calendar.SUNDAY))
            }
        }
    }

    /**
     * Starting the multiplication with 24L makes the whole product Long, so large day counts do
     * not overflow Int. For example, 7 gives 604,800,000 and 3 gives 259,200,000.
     */
    private fun getTimeInMilis(days: Int): Long {
        return days * 24L * 60L * 60L * 1000L
    }
}
