/*
 * Rebuilds the stored pill reminders and their alarms when the hash sent with a reminder list
 * differs from the one last saved in the default shared preferences. On a mismatch it saves the
 * new hash and removes every stored reminder. It then walks each reminder's doses and, inside
 * that, its frequencies. Each dose and frequency pair yields one stored aggregate record and one
 * scheduled alarm, and the two share an alarm id. A matching hash leaves everything as it was.
 */
package pl.evtario.doz.controller.tools

import android.content.Context
import android.preference.PreferenceManager

import java.text.SimpleDateFormat
import java.util.Calendar

import pl.evtario.doz.controller.alarmService.AlarmManagerController
import pl.evtario.doz.controller.orm.PillsReminderAAWrapper
import pl.evtario.doz.model.api.response.PillsReminderList

object PillReminderHashController {


    /**
     * Preference key for the last applied reminder hash, read by checkHash and written by
     * saveHash.
     */
    private const val PILLS_REMINDER_HASH = "PILLS_REMINDER_HASH"

    @JvmStatic
    fun checkHash(context: Context, pillsReminderList: PillsReminderList) {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Falls back to an empty string when no hash has been saved yet, so any differing hash in
        // the list forces a full rebuild.
        val currentHash = sharedPref.getString(PILLS_REMINDER_HASH, "")


        if (currentHash != pillsReminderList.data.pillsReminderHash) {
            saveHash(context, pillsReminderList.getData().pillsReminderHash)
            // Everything stored is cleared first, so records from the previous list cannot remain
            // alongside the new ones.
            PillsReminderAAWrapper.removeAllPillsReminder(context)

            pillsReminderList.getData().pillsReminderList
                ?.forEach { pillsReminder ->

                    // one alarm id per dose and frequency combination of the reminder
                    var index = 0
                    // index runs across every dose and frequency pair of one reminder, so a
                    // reminder with 2 doses and 3 frequencies gets alarm ids id+"00" through
                    // id+"05".
                    pillsReminder.pillsReminderDoseList!!.forEach { pillsReminderDose ->


                        val doseTimeFormat = SimpleDateFormat("HH:mm")
                        // Only the hour and minute of the parsed time are used below, and a value
                        // not in HH:mm form makes parse throw.
                        val doseTime = doseTimeFormat.parse(pillsReminderDose.timeOfTaking)

                        pillsReminder.pillsReminderFrequencyList!!.forEach { pillsReminderFrequency ->

                            val timeCalendar = Calendar.getInstance()
                            timeCalendar.time = doseTime

                            // The start is rebuilt from dateFrom for every frequency because the
                            // weekday shift below mutates it, and reusing one calendar would stack
                            // the shifts.
                            val startCalendar = StringToDateConverter.convert(pillsReminder.dateFrom)
                            startCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
                            startCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))

                            // A missing or blank end date is replaced by a fixed far-off date and
                            // written back into the reminder, so later pairs of the same reminder
                            // find it already set.
                            if (pillsReminder.dateTo.isNullOrEmpty() || pillsReminder.dateTo.isNullOrBlank()) {
                                pillsReminder.dateTo = "2100-01-01"
                            }

                            val endCalendar = StringToDateConverter.convert(pillsReminder.dateTo)
                            endCalendar.set(Calendar.HOUR_OF_DAY, timeCalendar.get(Calendar.HOUR_OF_DAY))
                            endCalendar.set(Calendar.MINUTE, timeCalendar.get(Calendar.MINUTE))

                            // The index is joined as two digits, so reminder "1" with index 12
                            // gives "112" and reminder "11" with index 2 gives "1102".
                            val alarmId = pillsReminder.id + index.toString().padStart(2, '0')

                            // A day of week other than "0" moves the start forward to the next
                            // such day on Calendar's 1 to 7 scale. For example, a start on day 4
                            // with target 2 gives 2 - 4 = -2, plus 7, so the start moves 5 days
                            // later.
                            if (pillsReminderFrequency.dayOfTheWeek != "0") {
                                startCalendar.add(
                                    Calendar.DAY_OF_MONTH,
                                    dayOfTheWeekAdd(
                                        startCalendar.get(Calendar.DAY_OF_WEEK),
                                        pillsReminderFrequency.dayOfTheWeek!!.toInt()
                                    )
                                )
                            }

                            // Months are passed as Calendar's zero-based values. A null day
                            // interval is stored as null here but is passed to the alarm as 0.
                            PillsReminderAAWrapper.addPillReminderAggregate(
                                pillsReminder.id ?: "",
                                pillsReminder.productName ?: "",
                                pillsReminder.medKitName ?: "",
                                (pillsReminderDose.amount).toString(),
                                pillsReminderFrequency.dayInterval?.getTimeInMilis(),
                                startCalendar.timeInMillis,
                                startCalendar.get(Calendar.YEAR),
                                startCalendar.get(Calendar.MONTH),
                                startCalendar.get(Calendar.DAY_OF_MONTH),
                                pillsReminderFrequency.dayOfTheWeek?.toInt() ?: 0,
                                timeCalendar.get(Calendar.HOUR_OF_DAY),
                                timeCalendar.get(Calendar.MINUTE),
                                endCalendar.get(Calendar.YEAR),
                                endCalendar.get(Calendar.MONTH),
                                endCalendar.get(Calendar.DAY_OF_MONTH ),
                                pillsReminder.isPillOne(),
                                alarmId
                            )

                            val alarmManagerController = AlarmManagerController()
                            alarmManagerController.setAlarm(
                                context,
                                startCalendar.get(Calendar.YEAR),
                                startCalendar.get(Calendar.MONTH),
                                startCalendar.get(Calendar.DAY_OF_MONTH),
                                timeCalendar.get(Calendar.HOUR_OF_DAY),
                                timeCalendar.get(Calendar.MINUTE),
                                pillsReminderFrequency.dayInterval?.getTimeInMilis() ?: 0L,
                                alarmId,
                                endCalendar.get(Calendar.YEAR),
                                endCalendar.get(Calendar.MONTH),
                                endCalendar.get(Calendar.DAY_OF_MONTH )
                            )

                            index++
                        }
                    }
                }
        }
    }

    /**
     * Reads the string as whole days and converts them to milliseconds, so "2" gives 2 *
     * 86,400,000 = 172,800,000. Non-numeric text throws NumberFormatException.
     */
    private fun String.getTimeInMilis(): Long {
        return this.toLong() * 1000 * 60 * 60 * 24
    }

    /**
     * Writes with apply, so the value is committed asynchronously. Per SharedPreferences, putting
     * a null hash removes the key.
     */
    fun saveHash(context: Context, pillsReminderHash: String?) {

        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context).edit()
        sharedPref.putString(PILLS_REMINDER_HASH, pillsReminderHash)
        sharedPref.apply()
    }

    /**
     * Returns how many days ahead (0 to 6) weekday dayOfWeek lies from weekday day. For example,
     * day 6 to dayOfWeek 3 gives -3 + 7 = 4, and equal days give 0.
     */
    private fun dayOfTheWeekAdd(day: Int, dayOfWeek: Int): Int {
        val i = dayOfWeek - day
        if (i < 0) return i + 7
        return i
    }

}
